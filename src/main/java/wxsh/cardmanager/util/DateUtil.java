/*
 * Turns server timestamps in seconds into display strings through TimeUtil.intToFromatTime;
 * format, formatDate and formatTime make the same call, and getCurrentTime formats the present
 * moment to the second.
 */
package wxsh.cardmanager.util;

/**
 * Formats server times (seconds) for display.
 */
public class DateUtil {

	public static String format(int time, String pattern) {
		return TimeUtil.intToFromatTime(time, pattern);
	}

	public static String formatDate(int time, String pattern) {
		return format(time, pattern);
	}

	public static String formatTime(int time, String pattern) {
		return format(time, pattern);
	}

	public static String getCurrentTime() {
		return TimeUtil.intToFromatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
	}
}
