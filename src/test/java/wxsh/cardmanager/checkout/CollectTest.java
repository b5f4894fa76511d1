/*
 * Tests collecting money from the home screen's pay code, checkout and receivables buttons.
 * Screens are opened through Till and Screens, and QR contents are compared with links built from
 * the server base URL and the order stored on the server. Online payments stay unpaid until the
 * test sets the order's status itself, after which finishing opens the checkout details. One test
 * destroys the collection screen before the prepay reply and checks that no payment is left
 * pending.
 */
package wxsh.cardmanager.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import wxsh.cardmanager.AppTest;
import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.CheckOutDetialsActivity;
import wxsh.cardmanager.ui.CollectionCodeActivity;
import wxsh.cardmanager.util.AppVarManager;

/** Collecting money on the home's 付款码, 结账 and 收款: QR codes from the stand-in's data; online pay stays unpaid. */
public class CollectTest extends AppTest {
	/**
	 * Runs before each test.
	 */
	@Before
	public void touchMode() {
		Till.touchMode();
	}

	/**
	 * Base URL without its /api part, the prefix the QR links use. replace drops every occurrence
	 * of /api.
	 */
	private String site() {
		return server.baseUrl().replace("/api", "");
	}

	/**
	 * The newest stored order; it throws if there is none.
	 */
	private JsonObject lastOrder() {
		List<JsonObject> all = server.db().all("orders");
		return all.get(all.size() - 1);
	}

	@Test
	public void payCodeIsTheStoresQr() throws Exception {
		Activity code = Till.tap(loginStaff(0), R.id.activity_main_paycode);
		Screens.show(code, "collect-paycode");
		// The pay code links to the store's pay page by its store_sn.
		assertEquals(site() + "/mobile/pay?store_sn=S0001", Till.qr((ImageView) code.findViewById(R.id.activity_store_payqcode_qrcode)));
	}

	@Test
	public void cartLabelsEachGoodsWithItsDiscount() {
		// Goods 2 gets a 0.9 discount before login.
		server.set("goods", 2, "discount", "0.9");
		Activity cart = Till.tap(loginStaff(0), R.id.activity_main_checkout);
		ListView goods = (ListView) cart.findViewById(R.id.activity_checkout_demo_goods), picked = (ListView) cart.findViewById(R.id.activity_checkout_demo_cart);
		String labels = "";
		// Picks goods row 1 first, then row 0. After each pick it reads the cart row just added
		// (row 0, then row 1), so the first label is expected to be 9折 and the second 10折. Each
		// label is followed by a space.
		for (int i = 1; i >= 0; i--) {
			goods.getChildAt(i).findViewById(R.id.listview_productselectedfuzzylist_item_checkedview).performClick();
			Screens.settle();
			labels += ((TextView) picked.getAdapter().getView(1 - i, null, picked).findViewById(R.id.listview_checkoutproductnumber_item_discount)).getText() + " ";
		}
		assertEquals("9折 10折 ", labels);
	}

	@Test
	public void cartCodeStaysUnpaidUntilPaidThenTheOrderShows() throws Exception {
		Activity cart = Till.tap(loginStaff(0), R.id.activity_main_checkout);
		ListView goods = (ListView) cart.findViewById(R.id.activity_checkout_demo_goods);
		goods.getChildAt(1).findViewById(R.id.listview_productselectedfuzzylist_item_checkedview).performClick();
		Screens.settle();
		goods.getChildAt(0).findViewById(R.id.listview_productselectedfuzzylist_item_checkedview).performClick();
		Screens.settle();
		// On failure, the message lists every text on the screen.
		assertTrue(Screens.texts(cart).toString(), Screens.texts(cart).containsAll(Arrays.asList("共2件  合计：110.00元", "确认结账")));
		Screens.show(cart, "collect-cart");
		Activity code = Till.tap(cart, R.id.activity_checkout_demo_submit);
		JsonObject order = lastOrder();
		assertEquals(110.0, order.get("total_amount").getAsDouble(), 0.001);
		// The encrypted order number is what the QR links carry.
		String en = order.get("en_ordersn").getAsString();
		ImageView qr = (ImageView) code.findViewById(R.id.activity_colletion_qrcode);
		Screens.show(code, "collect-alipay");
		assertEquals(site() + "/onlinepay/qr/" + en, Till.qr(qr));
		// there and back before the order code arrives: the late reply leaves the Alipay code shown
		code.findViewById(R.id.activity_colletion_replace).performClick();
		code.findViewById(R.id.activity_colletion_replace).performClick();
		Screens.settle();
		assertEquals(site() + "/onlinepay/qr/" + en, Till.qr(qr));

		code.findViewById(R.id.linear_colletion_finish).performClick();
		Screens.settle();
		// Finishing while the Alipay code shows gives 订单未支付.
		assertEquals("订单未支付", Till.toast());
		code.findViewById(R.id.activity_colletion_replace).performClick();
		Screens.settle();
		// The other code is the member-pay code for the same order.
		assertEquals("bd.memberpay@" + en, Till.qr(qr));
		code.findViewById(R.id.linear_colletion_finish).performClick();
		Screens.settle();
		// Finishing from the member-pay code gives a different toast text.
		assertEquals("订单未付款！", Till.toast());

		// the customer pays at Alipay: only the test can say so
		server.set("orders", order.get("id").getAsLong(), "status", "2");
		Activity paid = Till.tap(code, R.id.linear_colletion_finish);
		assertTrue(paid instanceof CheckOutDetialsActivity);
		Screens.show(paid, "collect-paid");
		assertTrue(Screens.texts(paid).contains(order.get("order_id").getAsString()));
		assertTrue(Screens.texts(paid).contains("已确认"));
		// The details list the order id, its confirmed state and the 110.0 amount.
		assertTrue(Screens.texts(paid).contains("￥110.0"));
	}

	@Test
	public void prepayAnsweredAfterLeavingLeavesNoPayPending() {
		Activity cart = Till.tap(loginStaff(0), R.id.activity_main_checkout);
		((ListView) cart.findViewById(R.id.activity_checkout_demo_goods)).getChildAt(0).findViewById(R.id.listview_productselectedfuzzylist_item_checkedview).performClick();
		Screens.settle();
		cart.findViewById(R.id.activity_checkout_demo_submit).performClick();
		Screens.settle();
		// the screen asks for the prepay code; the stand-in answers only once the screen is gone
		synchronized (server) {
			ActivityController<CollectionCodeActivity> code = Robolectric.buildActivity(CollectionCodeActivity.class, shadowOf(cart).getNextStartedActivity()).setup();
			Screens.pass(50);
			code.pause().stop().destroy();
		}
		Screens.settle();
		// A pay state of 0 means nothing is left pending after the late reply.
		assertEquals(0, AppVarManager.getInstance().getPayState());
	}

	@Test
	public void receivablesAlipayCodeIsForTheAmountAndUnpaid() throws Exception {
		Activity rec = Till.tap(loginStaff(0), R.id.activity_main_receivables);
		// The amount field is typed through the window's decor view.
		Till.type(rec.getWindow().getDecorView(), R.id.activity_receivables_money, "25");
		Activity alipay = Till.tap(rec, R.id.activity_receivables_alipay);
		JsonObject order = lastOrder();
		assertEquals(25.0, order.get("total_amount").getAsDouble(), 0.001);
		// 25 is shown as 25.00 on the Alipay screen.
		assertEquals("25.00", ((TextView) alipay.findViewById(R.id.activity_alipay_pyamoney)).getText().toString());
		assertEquals(site() + "/onlinepay/qr/" + order.get("en_ordersn").getAsString(), Till.qr((ImageView) alipay.findViewById(R.id.activity_alipayqrcode_qrcode)));
		alipay.findViewById(R.id.linear_alipayqrcode_finish).performClick();
		Screens.settle();
		assertEquals("订单未支付", Till.toast());
		// The order stays at status 1 because no one paid it.
		assertEquals(1, order.get("status").getAsInt());
	}
}
