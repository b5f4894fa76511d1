/*
 * Converts between times in seconds (server) and milliseconds (device), formats and parses date
 * strings with SimpleDateFormat in the default time zone, and compares HH:mm opening hours. Parse
 * failures return a fallback (0, the input, or false) instead of throwing.
 */
package wxsh.cardmanager.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转换：服务器的时间是秒，本地的是毫秒
 */
public class TimeUtil {

	/** A value this large can only be milliseconds; server times are seconds. */
	private static long toMillis(long time) {
		// Example: 1500000000 is below the threshold and is multiplied to 1500000000000 ms;
		// 1500000000000 is already above it and is kept as is.
		return time > 100000000000L ? time : time * 1000L;
	}

	public static String intToFromatTime(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(toMillis(time)));
	}

	public static String intToFromatTime(long time) {
		return intToFromatTime(time, "yyyy-MM-dd HH:mm:ss");
	}

	/** 日期字符串转为秒 */
	public static long intToFromatTime(String date, String pattern) {
		try {
			// Dividing by 1000 truncates to whole seconds; any failure, including a null date,
			// yields 0.
			return new SimpleDateFormat(pattern).parse(date).getTime() / 1000L;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String outPutFormatData(String date, String inPattern, String outPattern) {
		try {
			// On a parse failure the input string comes back unchanged, so callers always get
			// something to display.
			return new SimpleDateFormat(outPattern).format(new SimpleDateFormat(inPattern).parse(date));
		} catch (Exception e) {
			return date;
		}
	}

	public static int getCurrentSeconds() {
		return (int) (System.currentTimeMillis() / 1000L);
	}

	public static int dayToSeconds(int days) {
		// 86400 seconds per day, e.g. 7 days gives 604800.
		return days * 24 * 60 * 60;
	}

	/** 营业时间：开始时间不早于结束时间时返回true */
	public static boolean equslTime(String start, String end) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			// Equal times count as true; "22:00" to "06:00" is true, "09:00" to "18:00" is false,
			// and text not in HH:mm form gives false.
			return !sdf.parse(start).before(sdf.parse(end));
		} catch (ParseException e) {
			return false;
		}
	}
}
