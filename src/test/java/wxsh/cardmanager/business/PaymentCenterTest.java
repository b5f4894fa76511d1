/*
 * Tests the payment center module (type 303). The tests cover the annual fee bought from the
 * balance and listed in the deal records, and a catering package that the balance cannot buy. That
 * package is paid by WeChat only once the test marks the pay order paid and repeats the pay-closed
 * event. Further tests cover which industry a cell opens, a payment screen opened directly that
 * hides the balance, and a cashier account being refused. grid, prices and last are shared with
 * the other payment tests.
 */
package wxsh.cardmanager.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.event.BEStateEvent;
import wxsh.cardmanager.ui.paymentcenter.industry.PaymentProductsActivity;

/** Payment center: balance, the annual fee and industry packages, paying by balance or online (billing). */
public class PaymentCenterTest extends ModuleTest {
	/**
	 * The center's product cells, which also carry the auto-renew marks.
	 */
	static RecyclerView grid(Activity center) {
		return (RecyclerView) center.findViewById(R.id.payment_profession_grid_view);
	}

	/**
	 * Reads only the laid-out children, each expected to be a TextView, so packages off screen are
	 * not listed.
	 */
	static List<String> prices(Activity industry) {
		RecyclerView l = (RecyclerView) industry.findViewById(R.id.package_list);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < l.getChildCount(); i++) out.add(((TextView) l.getChildAt(i)).getText().toString());
		return out;
	}

	/**
	 * The newest stored row of a collection; it throws if the collection is empty.
	 */
	static JsonObject last(String coll) {
		List<JsonObject> l = server.db().all(coll);
		return l.get(l.size() - 1);
	}

	@Test
	public void annualFeeIsBoughtFromTheBalanceAndListedInTheDeals() throws Exception {
		Activity center = module("303");
		Screens.show(center, "payment-center");
		// Store 1 starts with a balance of 1000.
		assertEquals("余额:¥1000.00", text(center, R.id.payment_center_backup_money_value));
		// Cell 0 is the annual fee.
		tapItem(grid(center), 0);
		Activity fee = waitNext(center);
		assertEquals(Arrays.asList("¥980.00", "¥1800.00"), prices(fee));
		assertEquals("2036-01-01", text(fee, R.id.expiration_time));
		tap(fee, R.id.pay_button); // 备用金 (the balance) is the preset way
		dialogButton("确定");
		assertFalse(inDialog("自动续费功能上线，快去看看吧").isEmpty());
		Screens.show(fee, "annual-fee-paid");
		JsonObject order = last("paycenterorders");
		assertEquals(1, order.get("status").getAsInt());
		assertEquals("余额支付", order.get("pay_name").getAsString());
		dialogButton("取消");
		returnTo(center);
		// 1000 − 980 = 20 left after the balance purchase.
		assertEquals("余额:¥20.00", text(center, R.id.payment_center_backup_money_value));

		tap(center, R.id.payment_history);
		Activity deals = waitNext(center);
		ListView list = (ListView) deals.findViewById(R.id.deal_record_list);
		assertEquals("系统年费1年    ￥980.0", rows(list).get(0).split("\\|")[0]);
		// One purchase so far in the deals tab, while the prepay tab lists the 1000 top-up.
		assertEquals(1, rows(list).size());
		tap(deals, R.id.deal_record_tab_prepay);
		assertEquals("余额充值    ￥1000.0", rows(list).get(0).split("\\|")[0]);
	}

	/** Store 2 runs catering and has no balance: a balance purchase is refused, WeChat pay counts once the test marks it paid. */
	@Test
	public void industryPackageIsPaidOnlineOnlyOncePaid() throws Exception {
		// Store row 1 is the catering store with no balance.
		home(STAFF, 1);
		tapModule("303");
		Activity center = waitNext(main);
		assertEquals("余额:¥0.00", text(center, R.id.payment_center_backup_money_value));
		assertEquals(5, grid(center).getAdapter().getItemCount()); // the catering cell replaces the annual fee
		// Cell 4 is the catering package.
		tapItem(grid(center), 4);
		Activity food = waitNext(center);
		Screens.show(food, "industry-food");
		assertEquals(Arrays.asList("¥1280.00", "¥2400.00"), prices(food));
		assertEquals("未开通", text(food, R.id.expiration_time));
		tap(food, R.id.pay_button);
		// Confirming a balance payment with no balance leaves the new order at status 0.
		dialogButton("确定");
		assertEquals(0, last("paycenterorders").get("status").getAsInt());

		// Switches the way to WeChat before paying again.
		food.findViewById(R.id.weixinpayment).performClick();
		tap(food, R.id.pay_button);
		JsonObject pay = last("payorders"), order = last("paycenterorders");
		assertEquals("weixin", pay.get("pay_way").getAsString());
		// The pay order belongs to the same center order.
		assertEquals(order.get("order_id"), pay.get("order_id"));
		EventBus.getDefault().post(new BEStateEvent()); // WeChat reports its pay sheet closed
		Screens.settle();
		assertTrue(shown("payResultForWX 失败。订单未支付")); // screens of earlier tests also hear the event
		// The pay order is still unpaid, so the event changes nothing.
		assertEquals(0, order.get("status").getAsInt());

		// Marks the pay order paid on the server; the next event then finds it paid.
		server.set("payorders", pay.get("id").getAsLong(), "status", "1");
		EventBus.getDefault().post(new BEStateEvent());
		Screens.settle();
		assertEquals(1, order.get("status").getAsInt());
		assertEquals("微信支付", order.get("pay_name").getAsString());
		assertFalse(inDialog("自动续费功能上线，快去看看吧").isEmpty());
	}

	/** The salon industry (saas_pos) cell opens the salon packages, not the cosmetics ones. */
	@Test
	public void salonCellOpensTheSalonIndustry() {
		// An extra industry row for store 1 is added before login, so cell 4 becomes the salon
		// industry.
		JsonObject row = new JsonObject();
		row.addProperty("store_id", 1);
		row.addProperty("sys_key", "saas_pos");
		server.db().insert("storeindustries", row);
		Activity center = module("303");
		tapItem(grid(center), 4);
		// started skips permission intents and returns the screen the tap opened.
		assertEquals("美容美发", started(center).getStringExtra("key_bundler_industry_message"));
	}

	/** The alliance fee (6) hides the balance row, so paying without a chosen way asks for one instead of taking the balance. */
	@Test
	public void allianceFeeDoesNotPayFromTheHiddenBalance() {
		home(STAFF, 0);
		// The screen is opened directly with payment message 6, without going through the grid.
		Activity ally = Screens.open(new Intent(main, PaymentProductsActivity.class).putExtra("key_bundle_payment_message", 6));
		tap(ally, R.id.pay_button);
		assertEquals("请选择支付方式", toast());
	}

	@Test
	public void cashierMayNotOpenThePaymentCenter() {
		// This account is refused the module: a toast shows and no screen starts.
		home("13800000003", 0);
		tapModule("303");
		Screens.settle();
		assertEquals("没有权限操作", toast());
		assertNull(started(main));
	}
}
