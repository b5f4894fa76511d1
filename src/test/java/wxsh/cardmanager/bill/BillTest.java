/*
 * Stores recharges and orders at fixed offsets from the calendar bounds the app itself computes,
 * then opens the bill modules and compares each shown total with the records that fall in range.
 * Further tests walk the week list back a period, filter and reprint one order over a shadowed
 * Bluetooth printer, follow an operator to their own bills and the store bill, and read the points
 * lists.
 */
package wxsh.cardmanager.bill;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CalenderUtil;
import wxsh.cardmanager.util.TimeUtil;
import wxsh.cardmanager.view.MyLineChart;

/** 充值账单/消费账单 (modules 100, 101), their details, one staff member's bills and the store bill (103). */
public class BillTest extends BillFlow {
	/**
	 * DAY is one second past yesterday's end, so it is the start of today. MONDAY parses this
	 * week's Monday text back into seconds. The month bounds come from the same CalenderUtil, so
	 * the expected ranges match the app's own.
	 */
	static final long DAY = CalenderUtil.getLastDayEnd() + 1, MONDAY = TimeUtil.intToFromatTime(CalenderUtil.getAppointMonday(0), "yyyy-MM-dd"),
			MONTH = CalenderUtil.getCurrentMonthFirstDay(), LAST_MONTH = CalenderUtil.getAppointFirstDay(1);

	/** The sum of the amounts whose time is in from..to. */
	static double sum(long from, long to, long[] times, double[] money) {
		double s = 0;
		// Both ends are inclusive. A record at exactly from or to counts, and one period may take
		// in records meant for another; for example, on a Monday the MONDAY+1 recharge also falls
		// in today.
		for (int i = 0; i < times.length; i++) s += times[i] >= from && times[i] <= to ? money[i] : 0;
		return s;
	}

	@Test
	public void totalsByDayWeekAndMonthAreTheStoredRecordsInRange() throws Exception {
		// One recharge goes just after each period's start; the 4000 in last month must show in
		// none of today, this week or this month.
		long[] t = {DAY + 1, MONDAY + 1, MONTH + 1, LAST_MONTH + 1};
		double[] m = {100, 20, 3, 4000};
		for (int i = 0; i < t.length; i++) recharge("RT" + i, m[i], t[i], 1, 1, 0);
		order("DT1", 1, 1, 50, DAY + 2, 1, 2, false);
		order("DT2", 1, 0, 30, DAY + 3, 1, 2, false);
		// The status 4 order of 999 is expected in no total: today's consumption is 50 + 30 =
		// 80.0.
		order("DT3", 1, 1, 999, DAY + 4, 1, 4, false);
		order("DT4", 1, 1, 7, MONTH + 2, 1, 2, false);
		Activity bill = module("100");
		Screens.show(bill, "bill-recharge");
		assertTrue(Screens.texts(bill).containsAll(Arrays.asList("今日充值", "充值明细", "积分获得明细", "本周充值明细", "本月充值明细")));
		assertEquals(sum(DAY, Long.MAX_VALUE, t, m) + "元", text(bill, R.id.fragment_bill_recharge_lumpMoney));
		assertEquals(sum(MONDAY, Long.MAX_VALUE, t, m) + "元", text(bill, R.id.fragment_bill_recharge_details_week_num));
		assertEquals(sum(MONTH, CalenderUtil.getCurrentMonthLastDay(), t, m) + "元", text(bill, R.id.fragment_bill_recharge_details_month_num));
		MyLineChart chart = (MyLineChart) bill.findViewById(R.id.fragment_bill_recharge_lately);
		assertEquals(7, chart.getyValue().length);
		// The chart holds seven points with today last, so index 6 must equal today's recharge sum
		// and carry today's MM-dd label.
		assertEquals(sum(DAY, Long.MAX_VALUE, t, m), chart.getyValue()[6], 0.001);
		assertEquals(TimeUtil.intToFromatTime(DAY, "MM-dd"), chart.getxValue()[6]);

		bill = module("101");
		Screens.show(bill, "bill-consum");
		assertTrue(Screens.texts(bill).containsAll(Arrays.asList("今日消费", "消费明细", "积分消耗明细", "本周消费明细", "本月消费明细")));
		assertEquals("80.0元", text(bill, R.id.fragment_bill_consum_lumpMoney));
		// DT4 lies in this month but in this week only when the month began on or after Monday: 80
		// + 7 = 87.0 then, else 80.0.
		assertEquals((MONTH + 2 >= MONDAY ? 87.0 : 80.0) + "元", text(bill, R.id.fragment_bill_consum_details_week_num));
		assertEquals("87.0元", text(bill, R.id.fragment_bill_consum_details_month_num));
		assertEquals("会员消费：50.0元", text(bill, R.id.fragment_bill_consum_memberMoney));
		assertEquals("非会员消费：30.0元", text(bill, R.id.fragment_bill_consum_nonmemberMoney));
		assertArrayEquals(new float[] {80f}, new float[] {((MyLineChart) bill.findViewById(R.id.fragment_bill_consum_lately)).getyValue()[6]}, 0.001f);
	}

	/** The week list of this week and of the week before: Monday to Sunday, the whole Sunday counted. */
	@Test
	public void weekAndMonthListsStepThroughPeriods() throws Exception {
		// RW1 is the last second of last Sunday and RW2 the first second of last Monday, so both
		// belong to last week. Its total is 40 + 60 = 100.0.
		recharge("RW1", 40, MONDAY - 1, 1, 1, 0);
		recharge("RW2", 60, MONDAY - 7 * 86400, 1, 1, 0);
		recharge("RW3", 5, MONDAY + 1, 1, 1, 0);
		Activity week = open(module("100"), R.id.fragment_bill_recharge_weeksview);
		assertEquals("5.0", text(week, R.id.activity_billconsumweekdetials_totalmoney));
		assertEquals(CalenderUtil.getAppointMonday(0) + " ~ " + CalenderUtil.getAppointSunday(0), text(week, R.id.activity_billconsumweekdetials_timerect));
		week.findViewById(R.id.activity_billconsumweekdetials_lasttime).performClick();
		Screens.settle();
		// After stepping back a week, only RW1 and RW2 are listed, and RW3's 5 no longer counts.
		assertEquals("100.0", text(week, R.id.activity_billconsumweekdetials_totalmoney));
		assertEquals(2, rows(week, R.id.activity_billconsumweekdetials_listview));
	}

	@Test
	public void filterBillDetailsOpenOneAndReprintIt() throws Exception {
		server.db().get("stores", 1).getAsJsonObject("StoreExtra").addProperty("is_printer", 1);
		order("DF1", 1, 1, 50, DAY + 2, 3, 2, false);
		// Changing pay_id on the returned record makes DF2 the order expected under the second pay
		// method, 微信.
		order("DF2", 1, 0, 30, DAY + 3, 1, 2, false).addProperty("pay_id", 2);
		order("DF3", 1, 1, 7, MONTH + 2, 1, 2, true);
		Activity list = open(module("101"), R.id.fragment_bill_consum_detailsview);
		assertEquals(3, rows(list, R.id.activity_billconsumdetials_listview));
		assertEquals("87.0", text(list, R.id.activity_billconsumdetials_totalmoney));
		list.findViewById(R.id.activity_billconsumdetials_title).performClick();
		popup().getContentView().findViewById(R.id.view_popupwindow_member_member).performClick();
		Screens.settle();
		assertEquals(2, rows(list, R.id.activity_billconsumdetials_listview));
		// The member filter drops the non-member DF2: 50 + 7 = 57.0 over two rows.
		assertEquals("57.0", text(list, R.id.activity_billconsumdetials_totalmoney));
		list.findViewById(R.id.activity_billconsumdetials_title).performClick();
		popup().getContentView().findViewById(R.id.view_popupwindow_member_allmember).performClick();
		Screens.settle();
		list.findViewById(R.id.activity_billconsumdetials_paymethods).performClick();
		clickRow((ListView) popup().getContentView().findViewById(R.id.view_popupwindow_paymethods_listview), 1);
		assertEquals("微信", text(list, R.id.activity_billconsumdetials_paymethods));
		assertEquals("30.0", text(list, R.id.activity_billconsumdetials_totalmoney));
		list.findViewById(R.id.activity_billconsumdetials_paymethods).performClick();
		popup().getContentView().findViewById(R.id.view_popupwindow_paymethods_all).performClick();
		Screens.settle();
		((android.widget.EditText) list.findViewById(R.id.activity_billconsumdetials_searchinfo)).setText(MEMBER);
		list.findViewById(R.id.activity_billconsumdetials_searchBtn).performClick();
		Screens.settle();
		assertEquals(2, rows(list, R.id.activity_billconsumdetials_listview));
		assertEquals("57.0", text(list, R.id.activity_billconsumdetials_totalmoney));

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		AppVarManager.getInstance().setBluetooth_device(printer);
		AppVarManager.getInstance().setBound_bluetooth(true);
		InputStream paper = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The socket's sink is drained on its own thread until the app closes the link, so the
		// print call can write without blocking the test.
		Thread feed = new Thread(() -> {
			try {
				paper.transferTo(printed);
			} catch (Exception closed) {
				// the app closed the link
			}
		});
		feed.start();
		tapRow(list(list, R.id.activity_billconsumdetials_listview), 0);
		Activity one = Screens.next(list);
		Screens.show(one, "bill-one");
		assertTrue(shown(one, "李娜"));
		one.findViewById(R.id.activity_memberconsumedetials_printview).performClick();
		// Printing finishes asynchronously; the loop settles up to ten times until the success
		// toast appears.
		for (int i = 0; i < 10 && !"打印成功".equals(ShadowToast.getTextOfLatestToast()); i++) Screens.settle();
		feed.join(5000);
		// The receipt bytes are decoded as GBK so the Chinese item line can be matched.
		String receipt = new String(printed.toByteArray(), "GBK");
		assertTrue(receipt, receipt.contains("DF1") || receipt.contains("50.00"));
		assertTrue(receipt, receipt.contains("普通洗车:50.0元 x 1 = 50.0元"));
		Activity staff = open(one, R.id.activity_memberconsumedetials_packagesoperator);
		assertTrue(Screens.texts(staff).toString(), shown(staff, "13800000003"));
	}

	@Test
	public void oneStaffMembersBillsAndTheStoreBill() throws Exception {
		recharge("RS1", 70, DAY + 1, 3, 1, 0);
		recharge("RS2", 9, DAY + 2, 1, 1, 0);
		// A stored-value order at store 2 on store 1's card is what the store bill (module 103) is
		// expected to list once, as 12.00.
		order("DS1", 2, 1, 12, DAY + 3, 2, 2, true);
		Activity list = open(module("100"), R.id.fragment_bill_recharge_detailsview);
		assertEquals(2, rows(list, R.id.activity_billconsumdetials_listview));
		// Row 1 is RS1, taken by staff 3, whom the helpers name 李娜; that staff member's bill list
		// then holds only the 70.0 recharge.
		tapRow(list(list, R.id.activity_billconsumdetials_listview), 1);
		Activity one = Screens.next(list);
		assertEquals("李娜", text(one, R.id.activity_memberconsumedetials_packagesoperator));
		Activity staff = open(one, R.id.activity_memberconsumedetials_packagesoperator);
		Screens.show(staff, "bill-staff");
		assertEquals(1, rows(staff, R.id.activity_manager_billdetials_listview));
		assertTrue(shown(staff, "70.0"));

		Activity shop = module("103");
		Screens.show(shop, "bill-shop");
		ListView bills = (ListView) shop.findViewById(R.id.activity_shop_bill_listview);
		assertEquals(1, bills.getAdapter().getCount());
		// This order also uses the seeded card, but it is placed at store 2.
		assertTrue(Screens.texts(shop).toString(), shown(shop, "12.00"));
	}

	@Test
	public void pointsEarnedWithRechargesAndOrders() throws Exception {
		recharge("RP1", 100, DAY + 1, 1, 1, 15);
		order("DP1", 1, 1, 30, DAY + 2, 1, 2, false);
		Activity points = open(module("100"), R.id.fragment_bill_recharge_integralview);
		Screens.show(points, "bill-points");
		assertEquals(1, rows(points, R.id.activity_billintegraldetials_listview));
		assertTrue(shown(points, "15"));
		points = open(module("101"), R.id.fragment_bill_consum_integralview);
		// The consumption points list is expected to show 3 for the single 30 order.
		assertTrue(shown(points, "3"));
	}
}
