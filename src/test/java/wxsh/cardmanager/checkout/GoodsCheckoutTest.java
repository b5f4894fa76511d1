/*
 * Exercises goods checkout for a member: the non-package tab, goods added through the picker,
 * optional own prices, then the pay screen with pay method, coupon, points and red packet, and
 * submit. Assertions compare the totals shown on screen with the order, member points and coupon
 * the server stores. goods() and pick() build the goods tab, and pay() moves on to the pay screen.
 * The detail field keeps the member screen so a later step can open its sign-bill debt. Other
 * tests cover a sign bill needing a remark, a free order, a refused sign, and clearing an own
 * price on both member and non-member checkout.
 */
package wxsh.cardmanager.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import wxsh.cardmanager.AppTest;
import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.CheckOutListActivity;

/** Checkout of goods for a member: 结账 → 非套餐 → 添加商品 → pay screen (coupon, pay method, points). */
public class GoodsCheckoutTest extends AppTest {
	/** Rows of the seeded goods list. */
	private static final int WASH = 0, WAX = 1;

	@Before
	public void touchMode() {
		Till.touchMode();
	}

	/** The member's detail screen the checkout was opened from. */
	private Activity detail;

	/** The checkout screen's goods tab after picking goods: pairs of (goods row, count). */
	private Activity goods(String member, int... picks) {
		// Kept in the detail field so the sign-bill test can later open the member's write-off
		// screen from it.
		detail = Till.member(loginStaff(0), member);
		Activity checkout = Till.checkout(detail);
		checkout.findViewById(R.id.activity_checkout_nonpackages).performClick();
		Screens.settle();
		checkout.findViewById(R.id.activity_checkout_nonpackages_addproduct).performClick();
		return pick(checkout, picks);
	}

	/** The goods picker the screen asked for: pairs of (goods row, count), confirmed; the screen gets the result. */
	private static Activity pick(Activity checkout, int... picks) {
		// The picker is opened from the very intent the checkout screen started, so it sees that
		// screen's extras.
		Intent ask = shadowOf(checkout).getNextStartedActivity();
		Activity pick = Screens.open(ask);
		ListView list = ((PullToRefreshListView) pick.findViewById(R.id.activity_productselected_listview)).getRefreshableView();
		for (int i = 0; i < picks.length; i += 2) {
			// Picks count from the first goods row; adding the header count makes 0 land on the
			// first goods row.
			int at = picks[i] + list.getHeaderViewsCount();
			// Checking a row gives it a count of one, so add is tapped count−1 times: a count of 2
			// is one check plus one add, which shows as "x2".
			list.getChildAt(at).findViewById(R.id.listview_productselectedlist_item_checkedview).performClick();
			for (int n = 1; n < picks[i + 1]; n++) {
				list.getChildAt(at).findViewById(R.id.listview_productselectedlist_item_add).performClick();
			}
			Screens.settle();
		}
		pick.findViewById(R.id.activity_productselected_confirm).performClick();
		ShadowActivity picked = shadowOf(pick);
		// Robolectric does not hand an activity result back by itself, so the picker's result code
		// and intent are passed to the checkout screen by hand.
		shadowOf(checkout).receiveResult(ask, picked.getResultCode(), picked.getResultIntent());
		Screens.settle();
		return checkout;
	}

	/** 确定 on the goods tab, then the pay screen with the given pay method row (and remark, if any). */
	private static Activity pay(Activity checkout, int method, String remark) {
		Activity pay = Till.tap(checkout, R.id.activity_checkout_nonpackages_confirm);
		pay.findViewById(R.id.activity_checkoutnopackagespay_paymethods).performClick();
		Screens.settle();
		// Pay method rows as these tests use them: 0 is cash (pay_name 现金), 4 the sign bill, 5 the
		// free order.
		Till.pickInPopup(R.id.view_popupwindow_newpaymethods_listview, method);
		// A null remark leaves the field untouched; a sign bill is refused until one is given.
		if (remark != null) {
			Till.type(pay.getWindow().getDecorView(), R.id.activity_checkoutnopackagespay_remark, remark);
		}
		return pay;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private JsonObject lastOrder() {
		// The newest order is taken as the last row, which relies on the server list keeping
		// insertion order.
		java.util.List<JsonObject> all = server.db().all("orders");
		return all.get(all.size() - 1);
	}

	@Test
	public void chargesGoodsWithOwnPriceCouponAndPoints() throws Exception {
		Activity checkout = goods("王芳", WAX, 2, WASH, 1);
		ListView rows = (ListView) checkout.findViewById(R.id.activity_checkout_nonpackages_listview);
		for (int i = 0; i < rows.getChildCount(); i++) {
			// The wax row is found by its shown label rather than by position.
			if ("打蜡 x2".equals(((TextView) rows.getChildAt(i).findViewById(R.id.listview_nonmemberproductlist_item_name)).getText().toString())) {
				Till.type(rows.getChildAt(i), R.id.listview_nonmemberproductlist_item_nowprice, "70");
			}
		}
		// Own price counts per unit: 2 × 70 = 140 for wax, plus 30 for the wash row, gives 170.
		assertEquals("170.0", text(checkout, R.id.activity_checkout_nonpackages_money));

		Activity pay = pay(checkout, 0, null);
		pay.findViewById(R.id.activity_checkoutnopackagespay_coupon).performClick();
		Screens.settle();
		// Coupon row 1 is the 洗车抵用券 checked below; its 10 off takes 170 down to 160.
		Till.pickInPopup(R.id.view_listview, 1);
		Till.type(pay.getWindow().getDecorView(), R.id.activity_checkoutnopackagespay_sendintegral, "15");
		Till.type(pay.getWindow().getDecorView(), R.id.activity_checkoutnopackagespay_redbagmoney, "5");
		// A red-packet amount typed and then cleared must count as zero, so the total stays 160
		// and redpacket_money is 0.
		Till.type(pay.getWindow().getDecorView(), R.id.activity_checkoutnopackagespay_redbagmoney, "");
		Screens.show(pay, "goods-pay");
		assertEquals("洗车抵用券", text(pay, R.id.activity_checkoutnopackagespay_coupon));
		assertEquals("160.0元", text(pay, R.id.activity_checkoutnopackagespay_totalmoney));
		pay.findViewById(R.id.activity_checkoutnopackagespay_submit).performClick();
		Screens.settle();
		assertEquals("操作成功！！！", Till.toast());
		assertTrue(pay.isFinishing());

		JsonObject order = lastOrder();
		// Payable keeps the pre-coupon 170; paid is 160, and the difference of 10 is stored as
		// ticket_money.
		assertEquals(170.0, order.get("amount_payable").getAsDouble(), 0.001);
		assertEquals(160.0, order.get("amount_payed").getAsDouble(), 0.001);
		assertEquals(10.0, order.get("ticket_money").getAsDouble(), 0.001);
		assertEquals(0.0, order.get("redpacket_money").getAsDouble(), 0.001);
		assertEquals("现金", order.get("pay_name").getAsString());
		JsonObject wax = order.getAsJsonArray("Items").get(0).getAsJsonObject();
		assertEquals("70.0", wax.get("price").getAsString());
		// The discount is own price over goods price: 70 / 80 = 0.875.
		assertEquals(0.875, wax.get("discount").getAsDouble(), 0.0001);
		// The member's point balance after the 15 typed into sendintegral.
		assertEquals(115, server.db().get("vips", 1).get("end_integral").getAsInt());
		JsonObject used = server.db().get("viptickets", 1);
		// The used coupon turns to status 2 and records this order's id.
		assertEquals(2, used.get("status").getAsInt());
		assertEquals(order.get("order_id").getAsString(), used.get("order_id").getAsString());
	}

	@Test
	public void signBillAddsToTheDebtAndAFreeOrderCostsNothing() throws Exception {
		Activity checkout = goods("赵强", WAX, 1);
		Activity pay = pay(checkout, 4, null);
		pay.findViewById(R.id.activity_checkoutnopackagespay_submit).performClick();
		Screens.settle();
		assertEquals("请填写签单备注", Till.toast());
		Till.type(pay.getWindow().getDecorView(), R.id.activity_checkoutnopackagespay_remark, "月底结");
		pay.findViewById(R.id.activity_checkoutnopackagespay_submit).performClick();
		Screens.settle();
		assertEquals("等待会员确认签单！！！", Till.toast());
		JsonObject sign = lastOrder();
		// The sign bill is stored as type 1 with nothing paid; the free order below is type 2.
		assertEquals(1, sign.get("type").getAsInt());
		assertEquals(0.0, sign.get("amount_payed").getAsDouble(), 0.001);

		// 免单 on a second bill
		pay = pay(checkout, 5, "老客户赠送");
		pay.findViewById(R.id.activity_checkoutnopackagespay_submit).performClick();
		Screens.settle();
		assertEquals(2, lastOrder().get("type").getAsInt());

		// the member's sign-bill screen owes the 80 of the signed bill only
		Activity debt = Till.tap(detail, R.id.activity_memberdetials_writeoffView);
		Screens.show(debt, "goods-signdebt");
		// The debt is 80, the one signed wax, so the free order adds nothing to what the member
		// owes.
		assertEquals("80.0元", text(debt, R.id.activity_membersignwriteoff_signmoney));
	}

	@Test
	public void aMemberNotAllowedToSignIsRefusedAndASmallBillGetsNoCoupon() throws Exception {
		Activity pay = pay(goods("王芳", WASH, 1), 4, "挂账");
		// With a single wash on the bill the coupon row is hidden, so no coupon can be applied.
		assertEquals(View.GONE, pay.findViewById(R.id.activity_checkoutnopackagespay_couponview).getVisibility());
		pay.findViewById(R.id.activity_checkoutnopackagespay_submit).performClick();
		Screens.settle();
		// the stand-in refuses (该会员未开通签单); the screen shows no reply but stays on the bill
		assertFalse(pay.isFinishing());
		// Six orders still, the same count the balance test in the package checkout starts from,
		// so the refused sign wrote none.
		assertEquals(6, server.db().all("orders").size());
	}

	/** Member and non-member checkout: clearing a row's own price drops it, so the total is the goods price again. */
	@Test
	public void clearingTheOwnPriceBringsBackTheGoodsPrice() throws Exception {
		Activity checkout = goods("王芳", WAX, 1);
		View wax = ((ListView) checkout.findViewById(R.id.activity_checkout_nonpackages_listview)).getChildAt(0);
		Till.type(wax, R.id.listview_nonmemberproductlist_item_nowprice, "70");
		assertEquals("70.0", text(checkout, R.id.activity_checkout_nonpackages_money));
		// An empty own price must drop the override rather than count as 0: the total goes back to
		// 80, not 0.
		Till.type(wax, R.id.listview_nonmemberproductlist_item_nowprice, "");
		assertEquals("80.0", text(checkout, R.id.activity_checkout_nonpackages_money));

		// The same check on non-member checkout; pick() works here too because it reads the next
		// started activity from whichever screen it is given.
		Activity list = Screens.open(new Intent(RuntimeEnvironment.getApplication(), CheckOutListActivity.class));
		list.findViewById(R.id.activity_checkoutlist_nonmember).performClick();
		Screens.settle();
		list.findViewById(R.id.fragment_nonmember_addproduct).performClick();
		pick(list, WAX, 1);
		View row = ((ListView) list.findViewById(R.id.fragment_nonmember_listview)).getChildAt(0);
		assertEquals("80.0", text(list, R.id.fragment_nonmember_money));
		Till.type(row, R.id.listview_nonmemberproductlist_item_nowprice, "70");
		assertEquals("70.0", text(list, R.id.fragment_nonmember_money));
		Till.type(row, R.id.listview_nonmemberproductlist_item_nowprice, "");
		assertEquals("80.0", text(list, R.id.fragment_nonmember_money));
	}
}
