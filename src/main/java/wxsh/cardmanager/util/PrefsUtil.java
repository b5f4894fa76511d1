/*
 * Reads and writes one private SharedPreferences file through static helpers keyed by name. Reads
 * go through getAll, so a key saved with another type than the one asked for doesn't throw:
 * strings fall back to "", longs parse text, and booleans use the default. Writes use commit,
 * which blocks until the value is written.
 */
package wxsh.cardmanager.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的设置（账号、密码、门店等），重启后仍在
 */
public class PrefsUtil {

	public static final String PREFS_NAME = "cardmanager_prefs";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static Object get(Context context, String key) {
		return prefs(context).getAll().get(key);
	}

	public static String getString(Context context, String key) {
		Object value = get(context, key);
		// Any stored type comes back as text, so a long 42 saved by putLong reads as "42"; a
		// missing key gives "".
		return value == null ? "" : String.valueOf(value);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void put(Context context, String key, String value) {
		putString(context, key, value);
	}

	public static void put(Context context, String key, long value) {
		putLong(context, key, value);
	}

	public static void putNumber(Context context, String key, long value) {
		putLong(context, key, value);
	}

	/** Numbers may have been saved as text by another screen, so both forms are read. */
	public static long getLong(Context context, String key) {
		Object value = get(context, key);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		try {
			// Text such as "123" parses to 123; unparsable text or a missing key gives 0, the same
			// as a stored 0.
			return value == null ? 0 : Long.parseLong(String.valueOf(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void putLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		Object value = get(context, key);
		// A boolean stored as text, such as "true", is not parsed and yields defValue.
		return value instanceof Boolean ? (Boolean) value : defValue;
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void remove(Context context, String key) {
		prefs(context).edit().remove(key).commit();
	}
}
