/*
 * Tests service products in the payment center. An SMS allowance is bought from the balance and
 * shows up both in the balance and in the remaining count. The balance is topped up online: Alipay
 * leaves the order unpaid, and WeChat counts once the test marks the pay order paid and posts the
 * event. The auto-renew switches chosen on their own screen are stored per store and shown again
 * on the center grid and on the reopened switch screen.
 */
package wxsh.cardmanager.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.event.BEStateEvent;

/** Service products bought from the balance, the balance topped up online, the auto-renew switches. */
public class ServiceProductsTest extends ModuleTest {
	@Test
	public void smsAllowanceIsBoughtAndTheBalanceToppedUp() throws Exception {
		Activity center = module("303");
		RecyclerView grid = PaymentCenterTest.grid(center);
		tapItem(grid, 2); // 短信
		Activity sms = waitNext(center);
		// The SMS screen starts with 200 messages left.
		assertEquals("短信条数", text(sms, R.id.payment_product_recharge_type));
		assertEquals("200", text(sms, R.id.payment_product_remaining_value));
		// Package 1 costs 225.0.
		tapItem((RecyclerView) sms.findViewById(R.id.payment_product_list_view), 1);
		assertEquals("225.0", text(sms, R.id.payment_product_total_money));
		tap(sms, R.id.pay_button);
		dialogButton("确定");
		JsonObject order = PaymentCenterTest.last("paycenterorders");
		assertEquals("短信5000条", order.get("goods_names").getAsString());
		assertEquals("余额支付", order.get("pay_name").getAsString());
		dialogButton("取消"); // the auto-renew hint, then back
		assertTrue(sms.isFinishing());
		returnTo(center);
		// 1000 − 225 = 775.
		assertEquals("余额:¥775.00", text(center, R.id.payment_center_backup_money_value));
		tapItem(grid, 2);
		// 200 + 5000 = 5200 messages once the screen is opened again.
		assertEquals("5200", text(waitNext(center), R.id.payment_product_remaining_value));

		tap(center, R.id.payment_main_recharge_backup_money_linear);
		Activity topUp = waitNext(center);
		type(topUp, R.id.payment_product_ally_input_money, "300");
		tap(topUp, R.id.pay_button); // Alipay is the preset way: its sheet does not pay here
		// Settles up to three more times, because the failure toast follows a server reply.
		for (int i = 0; i < 3 && !"支付失败".equals(toast()); i++) Screens.settle();
		assertEquals("支付失败", toast());
		JsonObject pay = PaymentCenterTest.last("payorders"), recharge = PaymentCenterTest.last("prepayorders");
		assertEquals("alipay", pay.get("pay_way").getAsString());
		assertEquals(0, pay.get("status").getAsInt());
		// The prepay order records the 300 even though the Alipay pay order stays unpaid.
		assertEquals(300.0, recharge.get("amount_payable").getAsDouble(), 0);

		topUp.findViewById(R.id.weixinpayment).performClick();
		tap(topUp, R.id.pay_button);
		pay = PaymentCenterTest.last("payorders");
		// Only this WeChat pay order is marked paid; the Alipay one stays at status 0.
		server.set("payorders", pay.get("id").getAsLong(), "status", "1");
		EventBus.getDefault().post(new BEStateEvent()); // WeChat reports the payment done
		Screens.settle();
		assertTrue(shown("充值成功"));
		assertTrue(topUp.isFinishing());
		returnTo(center);
		// 775 + 300 = 1075, so the unpaid Alipay top-up added nothing.
		assertEquals("余额:¥1075.00", text(center, R.id.payment_center_backup_money_value));
	}

	/** Which cells show the auto-renew mark. */
	private static List<Boolean> marks(RecyclerView list) {
		List<Boolean> l = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			ViewGroup cell = (ViewGroup) list.findViewHolderForAdapterPosition(i).itemView;
			l.add(cell.getChildAt(1).getVisibility() == View.VISIBLE);
		}
		return l;
	}

	@Test
	public void autoRenewSwitchesAreStoredAndShownAgain() throws Exception {
		Activity center = module("303");
		tap(center, R.id.payment_auto_renew_fees);
		Activity renew = waitNext(center);
		RecyclerView list = (RecyclerView) renew.findViewById(R.id.payment_auto_renew_fees_recycle_view);
		// All five switches start off.
		assertEquals(Arrays.asList(false, false, false, false, false), marks(list));
		// Turns on cells 0 and 2.
		tapItem(list, 0);
		tapItem(list, 2);
		tap(renew, R.id.payment_auto_renew_fees_btn_open);
		assertEquals("设置成功", toast());
		assertTrue(renew.isFinishing());
		// The store's first switch row: cells 0 and 2 map to renew_fee_bd and renew_fee_sms, and
		// vip stays 0.
		JsonObject sw = server.db().first("prepayswitches", "store_id", "1");
		assertEquals(1, sw.get("renew_fee_bd").getAsInt());
		assertEquals(1, sw.get("renew_fee_sms").getAsInt());
		assertEquals(0, sw.get("renew_fee_vip").getAsInt());

		returnTo(center);
		// The center grid marks the same two cells.
		assertEquals(Arrays.asList(true, false, true, false, false), marks(PaymentCenterTest.grid(center)));
		tap(center, R.id.payment_auto_renew_fees);
		Activity again = waitNext(center);
		Screens.show(again, "auto-renew");
		assertEquals(Arrays.asList(true, false, true, false, false), marks((RecyclerView) again.findViewById(R.id.payment_auto_renew_fees_recycle_view)));
	}
}
