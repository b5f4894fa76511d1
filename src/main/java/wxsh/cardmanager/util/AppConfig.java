package wxsh.cardmanager.util;

/**
 * App-wide switches; DebugLogger is util.log.DebugLogger.
 */
public class AppConfig {

	public static class DebugLogger extends wxsh.cardmanager.util.log.DebugLogger {
	}
}
