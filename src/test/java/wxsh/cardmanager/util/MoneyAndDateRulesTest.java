/*
 * Checks the money formatters and the time-range helpers behind the bills. Amounts keep two
 * decimals, or drop a zero fraction where a formatter allows it. Day, week and month ranges run
 * from a first to a last second, as int seconds, with no gap between neighbours.
 */
package wxsh.cardmanager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Amounts shown and read back at checkout and recharge; the day, week and month ranges of the bills. */
@RunWith(RobolectricTestRunner.class)
public class MoneyAndDateRulesTest {

	@Test
	public void amountsFormatAndParseBack() {
		assertEquals("12.50", StringUtils.formatMoney(12.5));
		assertEquals("1234567.89", StringUtils.formatMoney(1234567.891));
		// 0.125 is exact as a double, so this checks that a half rounds up.
		assertEquals("0.13", StringUtils.formatMoney(0.125));
		assertEquals("12", StringUtils.formatAmount(12.0));
		// 1.15 * 3 is 3.4499999999999997 as a double, so truncating to two places would give 3.44.
		assertEquals("3.45", StringUtils.formatAmount(1.15 * 3));
		// the checkout reads the edited discount back with Float.valueOf
		assertEquals(8.5f, Float.valueOf(StringUtils.formatDiscount(0.85 * 10)), 0f);
		assertEquals("10", StringUtils.formatDiscount(10));
		// bill totals: 2.675 is 2.67499... as a double, yet shown as the merchant typed it
		assertEquals(2.68, MoneyUtil.round(2.675, 2), 0);
		assertEquals(2.68, Util.saveDataDecimal(2.675, 2), 0);
	}

	@Test
	public void pickedDayIsItsFirstToLastSecond() {
		// Months are zero-based as in Calendar: 1 is February, and 2024 has a 29th.
		int start = CalenderUtil.getStartTime(2024, 1, 29);
		int end = CalenderUtil.getEndTime(2024, 1, 29);
		assertEquals("2024-02-29 00:00:00", DateUtil.format(start, "yyyy-MM-dd HH:mm:ss"));
		assertEquals("2024-02-29 23:59:59", DateUtil.format(end, "yyyy-MM-dd HH:mm:ss"));
		// The next day starts exactly one second after this day's 23:59:59.
		assertEquals(CalenderUtil.getStartTime(2024, 2, 1), end + 1);
		// server times are seconds, local ones milliseconds: both show the same
		assertEquals(TimeUtil.intToFromatTime(start), TimeUtil.intToFromatTime(start * 1000L));
		assertEquals(start, TimeUtil.intToFromatTime("2024-02-29", "yyyy-MM-dd"));
	}

	@Test
	public void monthsBackJoinWithoutGapAcrossTheYear() {
		int now = TimeUtil.getCurrentSeconds();
		assertTrue(CalenderUtil.getCurrentMonthFirstDay() <= now && now <= CalenderUtil.getCurrentMonthLastDay());
		for (int n = 1; n <= 13; n++) {
			// Each month back ends one second before the following month starts, and running n up
			// to 13 crosses at least one new year.
			assertEquals(CalenderUtil.getAppointFirstDay(n - 1), CalenderUtil.getAppointLastDay(n) + 1);
			assertEquals("01 00:00:00", DateUtil.format(CalenderUtil.getAppointFirstDay(n), "dd HH:mm:ss"));
		}
		Calendar yearAgo = Calendar.getInstance();
		yearAgo.add(Calendar.YEAR, -1);
		assertEquals(new SimpleDateFormat("yyyy-MM").format(yearAgo.getTime()),
				DateUtil.format(CalenderUtil.getAppointFirstDay(12), "yyyy-MM"));
	}

	@Test
	public void weeksBackRunMondayToSunday() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		long today = day.parse(day.format(new java.util.Date())).getTime();
		for (int n = 0; n <= 2; n++) {
			Calendar monday = Calendar.getInstance();
			monday.setTime(day.parse(CalenderUtil.getAppointMonday(n)));
			assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
			// The days from the nth Monday to today, less 7n, must be 0 to 6, so the nth Monday
			// lies exactly n weeks before the Monday of today's week.
			long days = (today - monday.getTimeInMillis()) / 86400000L - 7 * n;
			assertTrue("week " + n + " holds today", days >= 0 && days <= 6);
			// Six days after each Monday must be the Sunday that getAppointSunday gives for the
			// same n.
			monday.add(Calendar.DAY_OF_MONTH, 6);
			assertEquals(day.format(monday.getTime()), CalenderUtil.getAppointSunday(n));
		}
	}
}
