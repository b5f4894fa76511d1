package wxsh.cardmanager.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.alliance.coupons.AllyCouponAddOrEditActivity;
import wxsh.cardmanager.ui.alliance.fragment.AllyCouponCashTicketDetailAddEditFragment;
import wxsh.cardmanager.ui.alliance.fragment.AllyCouponCashTicketDetailFragment;

/** Job 4: alliance coupons: a cash voucher made, issued by the allied store and published; the form's checks; three kinds at most. */
public class CouponTest extends AllyTest {

	static void allied() throws Exception {
		ReceiveTest.invited();
		api("/Friends/Agree", "store_id=2&staff_id=2&fstore_id=1");
	}

	static View part(Activity a, Class<? extends Fragment> type) {
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Picks the day days from today in the date dialog, then the time dialog's default (a button's tap is a message the looper runs). */
	static void pickDay(View field, int days) {
		field.performClick();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle();
	}

	/** 商盟优惠券 → + : the add screen on its 代金券 tab. */
	Activity addScreen() {
		Activity coupons = menu(alliance(home(0)), COUPONS);
		tap(coupons, R.id.commonbar_right_btn);
		Activity add = next(coupons);
		assertTrue(add instanceof AllyCouponAddOrEditActivity);
		((android.support.v4.view.ViewPager) add.findViewById(R.id.ally_coupons_view_pager)).setCurrentItem(1);
		Screens.settle();
		return add;
	}

	@Test
	public void cashVoucherIsMadeAndPublishedThroughTheAlly() throws Exception {
		allied();
		Activity add = addScreen();
		View form = part(add, AllyCouponCashTicketDetailAddEditFragment.class);
		((TextView) form.findViewById(R.id.alli_cash_coupon_detail_ticket_money)).setText("20");
		((TextView) form.findViewById(R.id.ally_coupon_detail_use_condition)).setText("100");
		((TextView) form.findViewById(R.id.ally_coupon_detail_limited_num)).setText("1");
		((TextView) form.findViewById(R.id.ally_coupon_detail_publish_num)).setText("50");
		pickDay(form.findViewById(R.id.alli_coupon_detail_ticket_start_time), 1);
		pickDay(form.findViewById(R.id.alli_coupon_detail_ticket_end_time), 30);
		form.findViewById(R.id.alli_coupon_detail_services_regulation).performClick();
		Intent asked = shadowOf(add).peekNextStartedActivityForResult().intent;
		Activity rules = next(add);
		type(rules, R.id.ally_coupons_regulation_et, "到店洗车可用，不与其他优惠同享");
		tap(rules, R.id.ally_coupons_regulation_save_btn);
		shadowOf(add).receiveResult(asked, Activity.RESULT_OK, shadowOf(rules).getResultIntent());
		form.findViewById(R.id.alli_coupon_detail_add_edit_save_btn).performClick();
		Activity detail = next(add);
		Screens.settle();
		JsonObject t = server.db().first("tickets", "ticket_name", "20元代金券");
		assertEquals(1, t.get("status").getAsInt());
		assertEquals("到店洗车可用，不与其他优惠同享", t.get("rule_info").getAsString());

		View shown = part(detail, AllyCouponCashTicketDetailFragment.class);
		shown.findViewById(R.id.alli_coupon_detail_alliance_oriented).performClick();
		asked = shadowOf(detail).peekNextStartedActivityForResult().intent;
		Activity choose = next(detail);
		Screens.show(choose, "ally-coupon-stores");
		if ("全选".equals(text(choose, R.id.alli_choose_alliance_choose_all_text))) tap(choose, R.id.alli_choose_alliance_choose_all_text);
		tap(choose, R.id.alli_choose_alliance_confirm_btn);
		shadowOf(detail).receiveResult(asked, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		Screens.settle();
		shown.findViewById(R.id.alli_coupon_detail_publish_btn).performClick();
		Screens.settle();
		assertEquals(2, t.get("status").getAsInt());
		assertEquals("[\"2\"]", t.get("store_arr").getAsString());
	}

	@Test
	public void theThreeKindsLimitThenTheFormChecks() throws Exception {
		for (int i = 0; i < 3; i++) {
			JsonObject t = new JsonObject();
			t.addProperty("store_id", 1);
			t.addProperty("is_storearea", 1);
			t.addProperty("status", 1);
			t.addProperty("ticket_name", (i + 1) * 10 + "元代金券");
			server.db().insert("tickets", t);
		}
		Activity coupons = menu(alliance(home(0)), COUPONS);
		tap(coupons, R.id.commonbar_right_btn);
		assertTrue(dialog().toString(), dialog().contains("仅限3张不同类型优惠券参加商盟活动"));
		for (Intent i; (i = shadowOf(coupons).getNextStartedActivity()) != null; )
			assertTrue(i.getComponent() == null || !i.getComponent().getClassName().endsWith("AllyCouponAddOrEditActivity"));
		server.db().all("tickets").removeIf(t -> "30元代金券".equals(t.get("ticket_name").getAsString()));
		Screens.pass(1100);
		tap(coupons, R.id.commonbar_right_btn);
		Activity add = next(coupons);
		((android.support.v4.view.ViewPager) add.findViewById(R.id.ally_coupons_view_pager)).setCurrentItem(1);
		Screens.settle();
		View form = part(add, AllyCouponCashTicketDetailAddEditFragment.class);
		form.findViewById(R.id.alli_coupon_detail_add_edit_save_btn).performClick();
		Screens.settle();
		assertTrue(dialog().toString(), dialog().toString().contains("请填写代金券价格"));
		((TextView) form.findViewById(R.id.alli_cash_coupon_detail_ticket_money)).setText("20");
		((TextView) form.findViewById(R.id.ally_coupon_detail_limited_num)).setText("1");
		((TextView) form.findViewById(R.id.ally_coupon_detail_publish_num)).setText("50");
		Screens.pass(1100);
		form.findViewById(R.id.alli_coupon_detail_add_edit_save_btn).performClick();
		Screens.settle();
		assertTrue(dialog().toString(), dialog().toString().contains("请填写代金券开始时间"));
	}
}
