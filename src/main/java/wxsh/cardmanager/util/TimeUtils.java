/*
 * Builds server times in seconds from date and time picker fields, where month runs from 0, using
 * the device's local time zone; every variant, the toMillis ones included, returns seconds.
 */
package wxsh.cardmanager.util;

import java.util.Calendar;

/**
 * Picker values (zero-based month) to server times in seconds.
 */
public class TimeUtils {

	public static int nowSeconds() {
		return TimeUtil.getCurrentSeconds();
	}

	public static int currentTime() {
		return nowSeconds();
	}

	public static int toSeconds(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// clear() wipes the milliseconds and other fields of the current time, so the result is an
		// exact minute with no leftover.
		c.clear();
		c.set(year, month, day, hour, minute, 0);
		return (int) (c.getTimeInMillis() / 1000L);
	}

	public static int toSeconds(int year, int month, int day) {
		return toSeconds(year, month, day, 0, 0);
	}

	public static int toSecondsEndOfDay(int year, int month, int day) {
		// Calendar is lenient, so day + 1 may pass the month's end: Jan 31 (month 0, day 31)
		// becomes Feb 1 00:00, and minus one second is Jan 31 23:59:59.
		return toSeconds(year, month, day + 1) - 1;
	}

	public static int toMillis(int year, int month, int day, int hour, int minute) {
		// Despite the name this returns seconds, the same value as toSeconds.
		return toSeconds(year, month, day, hour, minute);
	}

	public static int toMillis(int year, int month, int day) {
		return toSeconds(year, month, day);
	}

	public static int toDayStartMillis(int year, int month, int day) {
		return toSeconds(year, month, day);
	}
}
