/*
 * Drives a member's points page, reached from the 积分兑换 tab through the shared steps: a manual
 * top-up, exchanges for products, and the points history. Each result is checked both on screen
 * and in the server's stored records. Exchanges go through the product row's button and the
 * mExchangeFragment confirm dialog, and top-ups through mDialogCustomFragment. Every test starts
 * from a fresh login by manager() and member(), which opens 王芳's page.
 */
package wxsh.cardmanager.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

import java.util.Arrays;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.IntegralMemberDetialsActivity;
import wxsh.cardmanager.ui.IntegralMemberDetialsListActivity;

/** Jobs 2, 3 and 5 (first half): a member's points: added by hand, exchanged for a product, the history. */
public class MemberPointsTest extends PointsSteps {
	/**
	 * This label reads 可用积分 followed by the balance, shown as a decimal such as 100.0.
	 */
	private static final int POINTS = R.id.activity_integralmemberdetials_integralinfo;

	@Test
	public void addPointsToAMemberByHand() throws Exception {
		Activity page = member(manager());
		assertTrue(page instanceof IntegralMemberDetialsActivity);
		assertEquals("可用积分：100.0", text(page, POINTS));
		press(page, R.id.activity_integralmemberdetials_confimrecharge);
		// Submitting with the count left empty is refused on the device with a prompt, so press
		// waits only briefly.
		assertEquals("请填写积分个数！", toast());
		type(page, R.id.activity_integralmemberdetials_integralnum, "50");
		press(page, R.id.activity_integralmemberdetials_confimrecharge);
		confirm(page, "mDialogCustomFragment");
		assertEquals("充值成功", toast());
		// The 100 seeded points plus 50 give 150.0 on screen, while the stored end_integral
		// becomes the whole number 150.
		assertEquals("可用积分：150.0", text(page, POINTS));
		assertEquals("150", field("vips", 1, "end_integral"));
		Screens.show(page, "points-member");

		tap(page, R.id.activity_integralmemberdetials_integraldetials);
		Activity history = next(page);
		// The date and time of a top-up made now vary, so only its kind and +50 are fixed by the
		// pattern, and the row text doubles as the failure message.
		assertTrue(rows(list(history)).get(0), rows(list(history)).get(0).matches("手动增加积分 \\S+ \\S+ \\+50"));
	}

	@Test
	public void exchangePointsForAProduct() throws Exception {
		Activity page = member(manager());
		exchange(page, "玻璃水");
		assertEquals("等待确认领取产品！", toast());
		// 玻璃水 costs 30, so 100 − 30 = 70. Its stock drops from 20 to 19, and the new exchange is
		// record 3 after the two seeded ones, with status 1.
		assertEquals("可用积分：70.0", text(page, POINTS));
		assertEquals("70", field("vips", 1, "end_integral"));
		assertEquals("19", field("intproducts", 1, "stock"));
		assertEquals("1", field("exchanges", 3, "status"));
		assertEquals("30", field("exchanges", 3, "useintegral"));
		// 200 points are more than the member holds: that product can't be exchanged
		assertFalse(button(page, "精洗内饰").isEnabled());
		assertTrue(button(page, "玻璃水").isEnabled());
		Screens.show(page, "points-exchange");
	}

	@Test
	public void theServerRefusesAnExchangeBeyondStockOrPoints() {
		Activity page = member(manager());
		exchange(page, "洗车毛巾");
		// 洗车毛巾 costs 20, so 100 − 20 = 80. That exchange empties its stock, so the second try
		// fails and neither the stock nor the points move.
		assertEquals("80", field("vips", 1, "end_integral"));
		exchange(page, "洗车毛巾");
		assertEquals("发送失败", toast());
		assertEquals("0", field("intproducts", 2, "stock"));
		assertEquals("80", field("vips", 1, "end_integral"));
		// the points were spent elsewhere while the page was open
		server.set("vips", 1, "end_integral", "10");
		// 10 points are below the 30 needed, so the exchange is refused. The 3 records left are
		// the two seeded exchanges plus the one 洗车毛巾 exchange.
		exchange(page, "玻璃水");
		assertEquals("发送失败", toast());
		assertEquals("10", field("vips", 1, "end_integral"));
		assertEquals("20", field("intproducts", 1, "stock"));
		assertEquals(3, server.db().all("exchanges").size());
	}

	@Test
	public void aMembersPointsHistoryNewestFirst() throws Exception {
		Activity page = member(manager());
		tap(page, R.id.activity_integralmemberdetials_integraldetials);
		Activity history = next(page);
		assertTrue(history instanceof IntegralMemberDetialsListActivity);
		// The seeded entries sum to the opening balance: 80 + 50 + 20 − 20 − 30 = 100.
		assertEquals(Arrays.asList("积分兑换 玻璃水 2024-04-05 08:00 -30", "积分兑换 洗车毛巾 2024-03-22 08:00 -20",
				"充值赠送积分 洗车10次卡 2024-03-15 08:00 +20", "充值赠送积分 充500送50 2024-03-01 08:00 +50", "开卡赠送积分 2024-01-01 08:00 +80"),
				rows(list(history)));
		Screens.show(history, "points-history");
	}

	private static View button(Activity page, String product) {
		return rowView(list(page), product).findViewById(R.id.listview_integralexchangerlist_item_exchange);
	}

	/**
	 * The click only shows the dialog, so a short pass is enough before looking it up; the
	 * server's answer is awaited by the settle inside confirm.
	 */
	private static void exchange(Activity page, String product) {
		button(page, product).performClick();
		quick();
		confirm(page, "mExchangeFragment");
	}
}
