package wxsh.cardmanager.constant;

import android.os.Environment;

/**
 * File paths of the web and image screens; addresses are in config.AppConstants.
 */
public class AppConstants extends wxsh.cardmanager.config.AppConstants {

	public static String cameraPath = CAMERA_IMAGE_PATH;
	/** 保存的图片在相册目录 */
	public static final String IMAGE_SAVE_DIR = Environment.getExternalStorageDirectory().getPath() + "/"
			+ Environment.DIRECTORY_DCIM + "/Camera";
	public static String imageSavePath = IMAGE_SAVE_DIR;
}
