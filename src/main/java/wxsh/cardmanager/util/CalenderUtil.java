/*
 * Computes day, month and week boundaries as Unix seconds or yyyy-MM-dd strings in the device's
 * default time zone, all with Calendar. The month and week helpers start from today at midnight
 * and step back by whole months or weeks; the day helpers take explicit date fields.
 */
package wxsh.cardmanager.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期区间（秒）：选择的某天、本月、往前第n周/月
 */
public class CalenderUtil {

	private static int seconds(Calendar c) {
		return (int) (c.getTimeInMillis() / 1000L);
	}

	private static Calendar dayStart(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	public static int getStartTime(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// clear drops the current time's milliseconds so the result is exactly the given minute;
		// month is zero-based as in Calendar, and out-of-range days roll over.
		c.clear();
		c.set(year, month, day, hour, minute, 0);
		return seconds(c);
	}

	public static int getStartTime(int year, int month, int day) {
		return getStartTime(year, month, day, 0, 0);
	}

	public static int getEndTime(int year, int month, int day) {
		// One second before the next day's midnight; day + 1 past the end of the month rolls over,
		// so month 0, day 31 gives 31 January 23:59:59.
		return getStartTime(year, month, day + 1) - 1;
	}

	/** 昨天的最后一秒 */
	public static int getLastDayEnd() {
		return seconds(dayStart(Calendar.getInstance())) - 1;
	}

	public static String getYearMonthDay(int time) {
		return TimeUtil.intToFromatTime(time, "yyyy-MM-dd");
	}

	private static Calendar monthStart(int monthsBack) {
		Calendar c = dayStart(Calendar.getInstance());
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -monthsBack);
		return c;
	}

	public static int getAppointFirstDay(int monthsBack) {
		return seconds(monthStart(monthsBack));
	}

	public static int getAppointLastDay(int monthsBack) {
		Calendar c = monthStart(monthsBack);
		c.add(Calendar.MONTH, 1);
		return seconds(c) - 1;
	}

	public static int getCurrentMonthFirstDay() {
		return getAppointFirstDay(0);
	}

	public static int getCurrentMonthLastDay() {
		return getAppointLastDay(0);
	}

	private static String weekDay(int weeksBack, int offset) {
		Calendar c = dayStart(Calendar.getInstance());
		// Days since Monday: DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so Monday gives (2+5)%7
		// = 0 and Sunday gives (1+5)%7 = 6.
		int fromMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		c.add(Calendar.DAY_OF_MONTH, offset - fromMonday - 7 * weeksBack);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** 往前第n周的周一，yyyy-MM-dd */
	public static String getAppointMonday(int weeksBack) {
		return weekDay(weeksBack, 0);
	}

	public static String getAppointSunday(int weeksBack) {
		return weekDay(weeksBack, 6);
	}
}
