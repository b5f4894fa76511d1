package wxsh.cardmanager.config;

import android.content.Context;
import android.os.Environment;

import wxsh.cardmanager.R;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.PrefsUtil;
import wxsh.cardmanager.util.StringUtils;

/**
 * Server addresses and the app's file paths. Every address comes from res/values/config.xml
 * (api_base_url, web_base_url), read through the application context.
 */
public class AppConstants {

	private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/cardmanager";

	public static final String CAMERA_IMAGE_PATH = ROOT + "/camera_image.jpg";
	public static final String CAMERA_PHOTO_PATH = ROOT + "/camera_photo.jpg";
	public static String photoPath = ROOT + "/photo.jpg";
	/** Folder the camera helpers put new photos in; the last one's path goes to cameraPhotoPath. */
	public static String photoDir = ROOT + "/photos";
	public static String cameraPhotoPath = "";

	/** Dining/inventory services; replaced at run time by the store's module URL. */
	public static String serviceUrl = "";
	public static String inventoryUrl = getApiBaseUrl();

	private static final String KEY_SERVICE_HOST = "service_host";

	private static AppConstants instance;

	public static synchronized AppConstants getInstance() {
		if (instance == null) {
			instance = new AppConstants();
		}
		return instance;
	}

	private static Context context() {
		return AppVarManager.getInstance().getBaseContext();
	}

	/** A setting from config.xml; empty before the application has started. */
	private static String setting(int resId) {
		return context() == null ? "" : context().getString(resId);
	}

	private static String getApiBaseUrl() {
		return setting(R.string.api_base_url);
	}

	/** 0 local, 1 production, 2 test: every type uses the configured server. */
	public void setServerType(int serverType) {
		inventoryUrl = getApiBaseUrl();
	}

	public String getApiUrl() {
		return getApiBaseUrl();
	}

	/** Web pages' host (no /api). */
	public static String getBaseUrl() {
		return setting(R.string.web_base_url);
	}

	public static String getPayCenterUrl() {
		return getBaseUrl();
	}

	public static String getServiceUrl() {
		return StringUtils.isEmpty(serviceUrl) ? getApiBaseUrl() : serviceUrl;
	}

	/** The dining service host the user set; empty until set. */
	public static String getServiceHost() {
		return PrefsUtil.getString(context(), KEY_SERVICE_HOST);
	}

	public static void setServiceHost(String host) {
		PrefsUtil.putString(context(), KEY_SERVICE_HOST, host);
	}
}
