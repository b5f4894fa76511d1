package wxsh.cardmanager.util;

/**
 * util.log.DebugLogger under the name HttpRequester uses.
 */
public class DebugLogger extends wxsh.cardmanager.util.log.DebugLogger {

	public static class Config {
		public static boolean isEnabled() {
			return wxsh.cardmanager.util.log.DebugLogger.isEnabled();
		}
	}
}
