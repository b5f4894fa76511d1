/*
 * Small helpers for half-up rounding of amounts, URL encoding, and the device and client strings
 * that requests carry; several of them forward to Util. getDeviceId keeps state: it saves a
 * generated id in PrefsUtil so the id stays the same across launches.
 */
package wxsh.cardmanager.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * Amount rounding plus the device and client facts the login requests carry.
 */
public class MoneyUtil {

	public static double round(double value, int scale) {
		// Going through Double.toString avoids binary-fraction error: round(2.675, 2) gives 2.68,
		// whereas new BigDecimal(2.675) would round down to 2.67.
		return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** %20 for a space: RequestParams keeps %XX escapes but sends a '+' as a plus sign. */
	public static String encode(String value) {
		try {
			// URLEncoder turns a space into '+'; replacing every '+' afterwards touches only
			// spaces, because a literal plus was already encoded as %2B.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8").replace("+", "%20");
		} catch (Exception e) {
			return value;
		}
	}

	public static boolean isInstanceOf(Context context, Class<?> cls) {
		return context != null && cls.isInstance(context);
	}

	public static boolean isPhoneNumber(String phone) {
		return Util.isMobileNO(phone);
	}

	public static boolean hasNewVersion() {
		return Util.isNeedUpdata();
	}

	public static String getMetaData(Context context, String key) {
		return Util.getBaiduAPIKeyValue(context, key);
	}

	/** 设备标识：ANDROID_ID，取不到时用首次生成并保存的UUID */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// When ANDROID_ID is empty, a dashless UUID is made once and saved under device_uuid, so
		// later calls return the same id.
		if (StringUtils.isEmpty(id)) {
			id = PrefsUtil.getString(context, "device_uuid");
			if (StringUtils.isEmpty(id)) {
				id = UUID.randomUUID().toString().replace("-", "");
				PrefsUtil.putString(context, "device_uuid", id);
			}
		}
		return id;
	}

	public static String getIdPrefix(Context context) {
		return context.getPackageName() + "_";
	}

	public static String getIdSuffix() {
		return Build.SERIAL;
	}

	public static String getClientInfo(Context context) {
		return context.getPackageName() + "/" + AppVarManager.getInstance().getVersionName() + " ";
	}

	public static String getOsInfo() {
		return "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
	}
}
