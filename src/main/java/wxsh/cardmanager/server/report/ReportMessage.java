/*
 * Reads, overwrites and deletes a log file in the app's private storage, using a lazily created
 * shared instance; REPORT_FILE_TYPE names the file that the reporting code passes in.
 */
package wxsh.cardmanager.server.report;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ReportMessage {
	
	public static final int LOG_TYPE_UPLOADED_INFO_NORMAL = 403;
	
	public static final String REPORT_FILE_TYPE = "exception.log";
	private static ReportMessage rePorterMessage = null;

	public static ReportMessage getInstance() {
		if (rePorterMessage == null) {
			rePorterMessage = new ReportMessage();
		}
		return rePorterMessage;
	}

	/**
	 * Returns the file's lines joined with no separator, so "a\nb" comes back as "ab". A null
	 * context, a missing file or any read error all yield an empty string, because mydata is
	 * assigned only after the whole loop finishes.
	 */
	public String readDataToReport(String file, Context context) {
		FileInputStream inputstream = null;
		String mydata = "";
		StringBuffer sb = new StringBuffer();
		if (context == null) {
			return mydata;
		}
		try {
			inputstream = context.openFileInput(file);
			InputStreamReader inReader = new InputStreamReader(inputstream);
			BufferedReader br = new BufferedReader(inReader);
			while (true) {
				String line = br.readLine();
				if (line == null)
					break;
				sb.append(line);
			}
			mydata = sb.toString();
			inputstream.close();
		} catch (FileNotFoundException e) {
			// no log file yet: nothing to report
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputstream != null) {
				try {
					inputstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return mydata;
	}

	public void saveRunLogInFile(Context mContext, String filename, String log) {
		FileOutputStream outStream = null;
		try {
			// MODE_PRIVATE replaces any existing content rather than appending, so each call
			// leaves only the latest log. The bytes use the platform default charset, the same one
			// the reader decodes with.
			outStream = mContext.openFileOutput(filename,
					Context.MODE_PRIVATE);
			outStream.write(log.getBytes());
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Deletes the file if it is present; the boolean result is ignored, so a missing file is not
	 * treated as an error.
	 */
	public void ClearRunLogFiles(Context mContext, String filename) {
		mContext.deleteFile(filename);
	}

}
