package wxsh.cardmanager.params;

import android.os.Environment;

import wxsh.cardmanager.config.AppConstants;

/**
 * Server address for RequestBuilder and the app's folders on the SD card.
 */
public class PgwPath {

	public static final String SD_HOST_PATH = Environment.getExternalStorageDirectory().getPath() + "/cardmanager";
	/** 拍照图片 */
	public static final String SD_HOST_PATH_IMAGE_CAMERA = SD_HOST_PATH + "/camera.jpg";
	/** 下载目录与安装包 */
	public static final String SD_HOST_PATH_DOWN = SD_HOST_PATH + "/download";
	public static final String SD_HOST_PATH_DOWN_FILENAME = SD_HOST_PATH_DOWN + "/cardmanager.apk";

	private static PgwPath instance;

	public static synchronized PgwPath getInstance() {
		if (instance == null) {
			instance = new PgwPath();
		}
		return instance;
	}

	/** The API base from res/values/config.xml. */
	public String getBaseUrl() {
		return AppConstants.getInstance().getApiUrl();
	}
}
