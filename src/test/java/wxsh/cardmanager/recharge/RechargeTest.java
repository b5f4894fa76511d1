/*
 * Drives the recharge screen and its pay screen under Robolectric, then checks the order, order
 * lines, member, coupon and red bag records that the test server holds afterwards. Each test opens
 * a card, ticks packages on the recharge screen, submits, and works the pay screen's coupon, red
 * bag and pay method before paying. Assertions read both the shown text of views and the server's
 * JSON records, so one test covers the screen arithmetic and the stored result.
 */
package wxsh.cardmanager.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.beans.Packages;
import wxsh.cardmanager.ui.PackagesEditActivity;
import wxsh.cardmanager.view.popuwindows.PayMethodsNewPopWindow;

/** Job 3: recharge a member with packages; what each package gives, and the amounts the screens allow. */
public class RechargeTest extends RechargeFlow {

	/** Stored value with a coupon and red bag money: the member pays 500 - 30 - 15 and gets 500 + 50. */
	@Test
	public void storedValueWithCouponAndRedBag() throws Exception {
		// One SV500 tick alone sets the total, so the 500 shown comes from that package only.
		Activity rc = rechargeScreen(openCard());
		tick(rc, SV500);
		assertEquals("¥ 500.00", text(rc, R.id.activity_recharge_totalmoney));
		rc.findViewById(R.id.activity_recharge_submit).performClick();
		Activity pay = Screens.next(rc);
		assertEquals("王芳( 13900000002 )", text(pay, R.id.activity_rechargepay_name));
		// The seeded member holds 20 in red bags, so the 15 typed below fits, and the 25 typed in
		// amountRules does not.
		assertEquals("可用红包：20.0元", text(pay, R.id.activity_rechargepay_redbag_availablemoney));
		pay.findViewById(R.id.activity_rechargepay_coupon).performClick();
		Screens.settle();
		// Row 1 of the coupon popup is the 满300减30 coupon, which applies here because 500 reaches
		// its 300 threshold.
		clickRow((ListView) popup().getContentView().findViewById(R.id.view_listview), 1);
		assertEquals("满300减30", text(pay, R.id.activity_rechargepay_coupon));
		((EditText) pay.findViewById(R.id.activity_rechargepay_redbagmoney)).setText("15");
		// 500 - 30 (coupon) - 15 (red bag) = 455; contains is used so that only the figure is
		// pinned, not the text around it.
		assertTrue(text(pay, R.id.activity_rechargepay_totalmoney).contains("455.0"));
		pay.findViewById(R.id.activity_rechargepay_submit).performClick();
		Screens.settle();
		// The first submit does not pay yet: with no pay method chosen, it opens the pay method
		// picker.
		assertTrue("no pay method yet: the picker opens", popup() instanceof PayMethodsNewPopWindow && popup().isShowing());
		// Row 1 of the picker is the method whose name, 微信, is asserted next and stored as the
		// order's pay_name.
		clickRow((ListView) popup().getContentView().findViewById(R.id.view_popupwindow_newpaymethods_listview), 1);
		assertEquals("微信", text(pay, R.id.activity_rechargepay_paymethods));
		Screens.show(pay, "recharge-pay");
		// The second submit, now with a method set, is the one that pays; the toast and the
		// finishing screen show that it succeeded.
		pay.findViewById(R.id.activity_rechargepay_submit).performClick();
		Screens.settle();
		assertEquals("充值成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());

		JsonObject o = order();
		// money_payable keeps the package price of 500, while money_payabled is what was actually
		// paid after the coupon and red bag.
		assertMoney(500, o, "money_payable");
		assertMoney(455, o, "money_payabled");
		assertMoney(30, o, "ticket_money");
		assertMoney(15, o, "redpacket_money");
		assertEquals("微信", o.get("pay_name").getAsString());
		// The stored value line ends at 500 + 50 gift = 550, and only one order line exists
		// because only one package was ticked.
		assertMoney(550, line("充500送50"), "end_money");
		assertEquals(1, lines().size());
		assertEquals("points: 100 + 50", 150, vip().get("end_integral").getAsInt());
		// The server's db is read while holding the lock on server, so these reads do not
		// interleave with other code that synchronizes on it.
		synchronized (server) {
			// Coupon record 4 has status 2 once it has been spent on this order.
			assertEquals("coupon used", 2, server.db().get("viptickets", 4).get("status").getAsInt());
			// Red bag 1 records the 15 taken from it as use_money.
			assertMoney(15, server.db().get("vipredpackets", 1), "use_money");
		}
	}

	/** Buy-and-gift gives its goods' uses times the count; a timed package gives its months and days. */
	@Test
	public void giftAndTimedPackages() {
		Activity rc = rechargeScreen(openCard());
		tick(rc, WASH10, SEASON);
		// The add button on WASH10's row raises its count to 2, so the total is 250 x 2 + 300 for
		// the season package.
		packageRow(rc, WASH10).findViewById(R.id.listview_rechargelist_item_add).performClick();
		assertEquals("250 x 2 + 300", "¥ 800.00", text(rc, R.id.activity_recharge_totalmoney));
		rc.findViewById(R.id.activity_recharge_submit).performClick();
		Activity pay = Screens.next(rc);
		// No coupon is preselected, so nothing is deducted and the full 800 is paid.
		assertEquals("不使用优惠券", text(pay, R.id.activity_rechargepay_coupon));
		payWith(pay, 0);
		pay.findViewById(R.id.activity_rechargepay_submit).performClick();
		Screens.settle();
		assertMoney(800, order(), "money_payabled");
		JsonObject wash = line("洗车10次卡"), season = line("洗车季卡");
		assertEquals(2, wash.get("qty").getAsInt());
		// The first goods item of the wash line holds 10 uses per package times qty 2, giving
		// end_qty 20.
		assertEquals("10 washes x 2", 20, wash.getAsJsonArray("Items").get(0).getAsJsonObject().get("end_qty").getAsInt());
		// 3 months of 30 days plus 15 days gives 3 x 30 + 15 = 105.
		assertEquals("3 months + 15 days", 105, season.get("days").getAsInt());
		assertEquals("points: 100 + 20 x 2 + 30", 170, vip().get("end_integral").getAsInt());
	}

	/** A bonus on stored value needs a reason; with one, the bonus adds to the balance. */
	@Test
	public void bonusNeedsReason() {
		Activity rc = rechargeScreen(openCard());
		tick(rc, SV500);
		View row = packageRow(rc, SV500);
		((EditText) row.findViewById(R.id.listview_rechargelist_item_sendmoney)).setText("100");
		// A bonus of 100 was typed on the row but no reason was given, so this submit must be
		// refused.
		rc.findViewById(R.id.activity_recharge_submit).performClick();
		// The refusal toast names the package, and started(rc) being null shows that no pay screen
		// was opened.
		assertEquals("充500送50套餐,请设置加送原因！", ShadowToast.getTextOfLatestToast());
		assertNull(started(rc));
		((EditText) row.findViewById(R.id.listview_rechargelist_item_senddesc)).setText("老客户回馈");
		// With the reason typed on the same row view, the same submit now goes through to the pay
		// screen.
		rc.findViewById(R.id.activity_recharge_submit).performClick();
		Activity pay = Screens.next(rc);
		payWith(pay, 0);
		pay.findViewById(R.id.activity_rechargepay_submit).performClick();
		Screens.settle();
		// The bonus costs the member nothing: the amount paid stays at the package price of 500.
		assertMoney(500, order(), "money_payabled");
		JsonObject l = line("充500送50");
		// 500 + 50 package gift + 100 bonus = 650, and the typed reason is stored in extra_reson.
		assertMoney(650, l, "end_money");
		assertEquals("老客户回馈", l.get("extra_reson").getAsString());
	}

	/** Nothing picked, a coupon whose threshold isn't reached, red bag money above what is left; a package row opens its editor. */
	@Test
	public void amountRules() {
		Activity rc = rechargeScreen(openCard());
		// Submitting with no package ticked only shows a toast.
		rc.findViewById(R.id.activity_recharge_submit).performClick();
		assertEquals("请选择充值套餐！", ShadowToast.getTextOfLatestToast());
		// Tapping a row's content, rather than its tick, opens the package editor with that
		// package (id 1) passed as the packages extra.
		packageRow(rc, SV500).findViewById(R.id.listview_rechargelist_item_contentview).performClick();
		Activity edit = Screens.next(rc);
		assertTrue(edit instanceof PackagesEditActivity);
		assertEquals(1, ((Packages) edit.getIntent().getParcelableExtra("packages")).getId());
		assertEquals("充500送50", ((EditText) edit.findViewById(R.id.fragment_stroevalue_packagename)).getText().toString());

		tick(rc, WASH10);
		rc.findViewById(R.id.activity_recharge_submit).performClick();
		Activity pay = Screens.next(rc);
		// WASH10 alone totals 250, which is below the coupon's 300 threshold, so the whole coupon
		// view is hidden.
		assertEquals("250 is below the coupon's 300", View.GONE, pay.findViewById(R.id.activity_rechargepay_couponview).getVisibility());
		EditText redbag = (EditText) pay.findViewById(R.id.activity_rechargepay_redbagmoney);
		// 25 is more than the 20 available, so the screen shows a toast and resets the field to
		// 0.0.
		redbag.setText("25");
		assertEquals("红包金额超出可用余额", ShadowToast.getTextOfLatestToast());
		assertEquals("0.0", redbag.getText().toString());
		redbag.setText("5");
		// Typing 5 and then clearing the field leaves no red bag amount, so the total returns to
		// 250 and redpacket_money is stored as 0.
		redbag.setText("");
		assertTrue(text(pay, R.id.activity_rechargepay_totalmoney).contains("250.0"));
		payWith(pay, 0);
		pay.findViewById(R.id.activity_rechargepay_submit).performClick();
		Screens.settle();
		assertMoney(250, order(), "money_payabled");
		assertMoney(0, order(), "redpacket_money");
	}
}
