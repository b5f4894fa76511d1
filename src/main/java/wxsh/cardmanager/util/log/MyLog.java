package wxsh.cardmanager.util.log;

import android.util.Log;

/**
 * App log: debug and info lines only when debugging is switched on (R.string.system_debug_on);
 * errors always.
 */
public class MyLog {

	private static boolean debug = false;

	public static void setDebug(Boolean on) {
		debug = on != null && on;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static void debug(String tag, String msg) {
		if (debug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void info(String tag, String msg) {
		if (debug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	/** where: the method or place that failed, may be empty */
	public static void error(String tag, String where, String msg) {
		Log.e(tag, where == null || where.length() == 0 ? String.valueOf(msg) : where + ": " + msg);
	}
}
