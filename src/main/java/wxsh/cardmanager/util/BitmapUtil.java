package wxsh.cardmanager.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

	private static final int MAX_SIDE = 1280;

	/** Decodes an image file, sampled down to at most about 1280 px a side; null if unreadable. */
	public static Bitmap getBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Share thumbnail bytes (at most 32 KB). */
	public static byte[] compressImage(Bitmap bitmap) {
		return BitmapUtils.toThumbBytes(bitmap);
	}
}
