/*
 * Creates directories, deletes files, appends lines of text and saves bitmaps as JPEG. I/O
 * exceptions are printed and swallowed, so callers can't tell whether a write succeeded.
 */
package wxsh.cardmanager.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {

	/** 创建目录（含上级目录） */
	public static void createFilePath(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static void deleteFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/** Appends a line to the file, creating it when missing. */
	public static void writeFile(String path, String content) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileWriter writer = null;
		try {
			// true opens the file in append mode, so earlier lines are kept.
			writer = new FileWriter(file, true);
			writer.write(content);
			writer.write("\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Writes the bitmap as a JPEG into dir/name (over an old file). */
	public static void saveFile(Bitmap bitmap, String dir, String name) {
		createFilePath(dir);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, name));
			// JPEG at quality 90 drops any transparency; the FileOutputStream has already
			// truncated any existing file of that name.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
