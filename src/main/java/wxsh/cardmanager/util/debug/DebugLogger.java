package wxsh.cardmanager.util.debug;

/**
 * The login screens' check for the debug (server switch) menu.
 */
public class DebugLogger {

	public static boolean isDebug() {
		return wxsh.cardmanager.util.log.DebugLogger.isEnabled();
	}
}
