package wxsh.cardmanager.util;

import android.graphics.Bitmap;

/**
 * FileUtil under the name the Kotlin screens import.
 */
public class FileUtils {

	public static void saveFile(Bitmap bitmap, String dir, String name) {
		FileUtil.saveFile(bitmap, dir, name);
	}
}
