/*
 * Loads the image at params[0], made a full URL by LinkUtil, on the background thread and writes
 * it as a JPEG under AppConstants.IMAGE_SAVE_DIR, returning the file or null on any failure. On
 * the UI thread, onPostExecute reports the result only to an ImageActivity and asks the media
 * scanner to index a saved file.
 */
package wxsh.cardmanager.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;

import wxsh.cardmanager.constant.AppConstants;
import wxsh.cardmanager.ui.ImageActivity;
import wxsh.cardmanager.util.LinkUtil;

/**
 * Saves an image (by URL) into the phone's photo folder and tells the image screen the outcome.
 */
public class ImageSaveTask extends AsyncTask<String, Void, File> {

	private final Activity activity;

	public ImageSaveTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected File doInBackground(String... params) {
		FileOutputStream out = null;
		try {
			// loadImageSync blocks this background thread until the image arrives; a null bitmap
			// ends the task before any file is made.
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync(LinkUtil.getFullUrl(params[0]));
			if (bitmap == null) {
				return null;
			}
			File dir = new File(AppConstants.IMAGE_SAVE_DIR);
			dir.mkdirs();
			// The millisecond timestamp gives each save its own file name.
			File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed whether or not the write failed; a close error is only logged
			// and the file already chosen is still returned.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onPostExecute(File file) {
		if (!(activity instanceof ImageActivity)) {
			return;
		}
		if (file != null) {
			activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			((ImageActivity) activity).showSaveExists();
		} else {
			((ImageActivity) activity).showSaveFailed();
		}
	}
}
