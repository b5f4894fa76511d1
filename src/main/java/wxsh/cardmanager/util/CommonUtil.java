package wxsh.cardmanager.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class CommonUtil {

	/** Decodes the file sampled down to about reqWidth x reqHeight (0 = no limit on that side). */
	public static Bitmap decodeBitmapWithOps(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while ((reqWidth > 0 && options.outWidth / (sample * 2) >= reqWidth)
				|| (reqHeight > 0 && options.outHeight / (sample * 2) >= reqHeight)) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
