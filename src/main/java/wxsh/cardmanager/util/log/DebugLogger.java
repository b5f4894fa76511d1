package wxsh.cardmanager.util.log;

/**
 * Request logging, on while debugging is switched on.
 */
public class DebugLogger {

	public static boolean isEnabled() {
		return MyLog.isDebug();
	}

	public static void log(String tag, String msg) {
		MyLog.debug(tag == null || tag.length() == 0 ? "cardmanager" : tag, msg);
	}
}
