package wxsh.cardmanager.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import wxsh.cardmanager.AppTest;
import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.beans.Recharges;
import wxsh.cardmanager.ui.CheckOutActivity;
import wxsh.cardmanager.ui.fragment.updata.adapter.ItemViewAdapter;

/** Consumption from a member's packages: member detail → 结账 → 套餐. */
public class PackageCheckoutTest extends AppTest {
	@Before
	public void touchMode() {
		Till.touchMode();
	}

	/** A balance line as the stand-in computes what is left on it. */
	private JsonObject line(long id) {
		return server.db().out("rclines", server.db().get("rclines", id));
	}

	@Test
	public void consumesPickedItemsAndStoredValue() throws Exception {
		Activity detail = Till.member(loginStaff(0), "王芳");
		Activity checkout = Till.checkout(detail);
		Screens.show(checkout, "package-checkout");
		ListView lines = (ListView) checkout.findViewById(R.id.activity_checkout_listview);
		// 洗车10次卡: two washes
		click(lines, 0, R.id.listview_buygiftview_checked);
		click(lines, 0, R.id.listview_buygiftview_add);
		// 充500送50: 100 of other spending
		Till.type(lines.getChildAt(1), R.id.view_storevalue_othermoney, "100");
		Activity pay = Till.tap(checkout, R.id.activity_checkout_submit);
		Screens.show(pay, "package-pay");
		assertTrue(Screens.texts(pay).contains("充500送50 其它消费"));
		assertTrue(Screens.texts(pay).contains("×2"));
		assertEquals("150.0元", ((TextView) pay.findViewById(R.id.activity_checkoutpay_totalmoney)).getText().toString());
		pay.findViewById(R.id.activity_checkoutpay_submit).performClick();
		Screens.settle();
		assertEquals("结账成功", Till.toast());
		assertTrue(pay.isFinishing());

		assertEquals(7, line(2).getAsJsonArray("Items").get(0).getAsJsonObject().get("end_qty").getAsInt());
		assertEquals(370.0, line(1).get("end_money").getAsDouble(), 0.001);
		java.util.List<JsonObject> orders = server.db().all("orders");
		JsonObject order = orders.get(orders.size() - 1);
		assertEquals(150.0, order.get("amount_payable").getAsDouble(), 0.001);

		// the order is in the member's consumption records
		Activity records = Till.consumeRecords(detail);
		Screens.show(records, "package-records");
		assertTrue(Screens.texts(records).toString(), Screens.texts(records).contains("150.0元"));
	}

	/** Packages set again with their types in another order: each row keeps a view of its own type. */
	@Test
	public void packagesSetAgainInAnotherOrderKeepTheirRows() throws Exception {
		Activity checkout = Till.checkout(Till.member(loginStaff(0), "王芳"));
		ListView lines = (ListView) checkout.findViewById(R.id.activity_checkout_listview);
		java.util.List<Recharges> reversed = new java.util.ArrayList<>(CheckOutActivity.mListDatas);
		java.util.Collections.reverse(reversed);
		((ItemViewAdapter) lines.getAdapter()).setDatas(reversed, 1f);
		Screens.settle();
		assertNotNull(lines.getChildAt(0).findViewById(R.id.view_storevalue_othermoney));
	}

	@Test
	public void aBalanceSpentMeanwhileIsRefused() throws Exception {
		Activity checkout = Till.checkout(Till.member(loginStaff(0), "王芳"));
		ListView lines = (ListView) checkout.findViewById(R.id.activity_checkout_listview);
		Till.type(lines.getChildAt(1), R.id.view_storevalue_othermoney, "50");
		Activity pay = Till.tap(checkout, R.id.activity_checkout_submit);
		// another till spends the stored value down to 20 in the meantime
		JsonObject other = new JsonObject(), money = new JsonObject();
		money.addProperty("recharge_id", 1);
		money.addProperty("money", 450);
		other.addProperty("store_id", 1);
		other.addProperty("vip_id", 1);
		other.addProperty("status", 2);
		other.add("other_moneyObj", new com.google.gson.JsonArray());
		other.getAsJsonArray("other_moneyObj").add(money);
		synchronized (server) {
			server.db().insert("orders", other);
		}
		pay.findViewById(R.id.activity_checkoutpay_submit).performClick();
		Screens.settle();
		assertEquals("充500送50 余额不足", Till.toast());
		assertEquals(20.0, line(1).get("end_money").getAsDouble(), 0.001);
		assertEquals(7, server.db().all("orders").size());
	}

	/**
	 * Taps a control in a package row. Picking an item moves the focus onto the row's own list; the
	 * lists then hand the focus back and forth on every layout pass, which on a device costs frames
	 * but under the test clock never ends, so the focus is let go as a finger lifting would not.
	 */
	private static void click(ListView lines, int row, int id) {
		lines.getChildAt(row).findViewById(id).performClick();
		View focus = lines.getRootView().findFocus();
		if (focus != null) {
			focus.clearFocus();
		}
		Screens.settle();
	}
}
