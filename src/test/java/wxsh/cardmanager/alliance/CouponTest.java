/*
 * Drives the alliance coupon screens end to end against the test server and checks what they
 * store. The add screen is reached through home(0), the alliance menu and its + button. Form
 * fields are filled directly, while date and time dialogs and text sub-screens are answered by
 * pickDay and write. Each result a sub-screen hands back is delivered with receiveResult, using
 * the request intent kept before next() took it. Tickets are seeded with voucher() or direct
 * inserts, and several assertions re-read objects fetched before the action, so the tests rely on
 * db() handing out the stored objects themselves.
 */
package wxsh.cardmanager.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.solvemex.thirdpart.pulltorefresh.PullToRefreshSwipemenuListView;
import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.alliance.coupons.AllyCouponAddOrEditActivity;
import wxsh.cardmanager.ui.alliance.coupons.AllyCouponDetailActivity;
import wxsh.cardmanager.ui.alliance.fragment.AllyCouponCashTicketDetailAddEditFragment;
import wxsh.cardmanager.ui.alliance.fragment.AllyCouponCashTicketDetailFragment;
import wxsh.cardmanager.ui.alliance.fragment.AllyCouponProductDetailAddEditFragment;
import wxsh.cardmanager.ui.alliance.fragment.AllyCouponProductDetailFragment;

/** Job 4: alliance coupons: a cash voucher made, issued by the allied store and published; the form's checks; three kinds at most. */
public class CouponTest extends AllyTest {

	/**
	 * Makes store 2 an ally of store 1. ReceiveTest.invited() runs first, then the posted form has
	 * store 2's staff 2 agree to store 1 on the test server.
	 */
	public static void allied() throws Exception {
		ReceiveTest.invited();
		api("/Friends/Agree", "store_id=2&staff_id=2&fstore_id=1");
	}

	/**
	 * Returns the view of the first support fragment of the given type on the screen. The screen
	 * must be a FragmentActivity, and a missing fragment fails the test.
	 */
	static View part(Activity a, Class<? extends Fragment> type) {
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** The text screen a field opens (rules, product detail): typed, saved and handed back. */
	static void write(Activity host, View field, String text) {
		// Moves app time on by 1.1 s first, so this tap comes more than a second after the
		// previous one; the same step precedes the save taps below.
		Screens.pass(1100);
		field.performClick();
		// The request is kept before next() takes it off the started list, because receiveResult
		// finds its request code by this intent. The text screen's result is then delivered to the
		// host's onActivityResult.
		Intent asked = shadowOf(host).peekNextStartedActivityForResult().intent;
		Activity page = next(host);
		type(page, R.id.ally_coupons_regulation_et, text);
		tap(page, R.id.ally_coupons_regulation_save_btn);
		shadowOf(host).receiveResult(asked, Activity.RESULT_OK, shadowOf(page).getResultIntent());
	}

	/** Picks the day days from today in the date dialog, then the hour given or the time dialog's default (a button's tap is a message the looper runs). */
	static void pickDay(View field, int days, int... hour) {
		field.performClick();
		// The target day is today plus days on the device clock; for example, days 1 gives
		// tomorrow's year, month and day.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// The date dialog's OK leads on to a time dialog, which is the latest dialog only after
		// the settle has run the posted tap.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle();
		Dialog time = ShadowDialog.getLatestDialog();
		// Only hour[0] is used, with minutes set to 0, so pickDay(field, 1, 18) leaves tomorrow at
		// 18:00. Without an hour, the time dialog's default is confirmed.
		if (hour.length > 0 && time instanceof TimePickerDialog) ((TimePickerDialog) time).updateTime(hour[0], 0);
		((android.app.AlertDialog) time).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle();
	}

	/** 商盟优惠券 → + : the add screen on its tab (0 单品券, 1 代金券). */
	Activity addScreen(int tab) {
		// Store row 0 signs in as store 1's staff, whose tickets these tests seed and check.
		Activity coupons = menu(alliance(home(0)), COUPONS);
		tap(coupons, R.id.commonbar_right_btn);
		Activity add = next(coupons);
		assertTrue(add instanceof AllyCouponAddOrEditActivity);
		((android.support.v4.view.ViewPager) add.findViewById(R.id.ally_coupons_view_pager)).setCurrentItem(tab);
		// The page change is settled so the tab's fragment exists before part() looks it up.
		Screens.settle();
		return add;
	}

	@Test
	public void cashVoucherIsMadeAndPublishedThroughTheAlly() throws Exception {
		// Store 2 must already be an ally, so the store choice screen has a store to offer and
		// store_arr can name it.
		allied();
		Activity add = addScreen(1);
		View form = part(add, AllyCouponCashTicketDetailAddEditFragment.class);
		((TextView) form.findViewById(R.id.alli_cash_coupon_detail_ticket_money)).setText("20");
		((TextView) form.findViewById(R.id.ally_coupon_detail_use_condition)).setText("100");
		((TextView) form.findViewById(R.id.ally_coupon_detail_limited_num)).setText("1");
		((TextView) form.findViewById(R.id.ally_coupon_detail_publish_num)).setText("50");
		pickDay(form.findViewById(R.id.alli_coupon_detail_ticket_start_time), 1, 10);
		pickDay(form.findViewById(R.id.alli_coupon_detail_ticket_end_time), 1, 18);
		assertTrue(((TextView) form.findViewById(R.id.alli_coupon_detail_ticket_end_time)).getText().toString().endsWith(" 18:00"));
		write(add, form.findViewById(R.id.alli_coupon_detail_services_regulation), "到店洗车可用，不与其他优惠同享");
		// No name is typed on this form, yet the ticket is found as 20元代金券, so the saved name
		// comes from the 20 typed as the money.
		form.findViewById(R.id.alli_coupon_detail_add_edit_save_btn).performClick();
		Activity detail = next(add);
		Screens.settle();
		JsonObject t = server.db().first("tickets", "ticket_name", "20元代金券");
		// Status 1 is a saved, unpublished ticket; the publish tap below moves it to 2.
		assertEquals(1, t.get("status").getAsInt());
		assertEquals("到店洗车可用，不与其他优惠同享", t.get("rule_info").getAsString());

		View shown = part(detail, AllyCouponCashTicketDetailFragment.class);
		shown.findViewById(R.id.alli_coupon_detail_alliance_oriented).performClick();
		Intent asked = shadowOf(detail).peekNextStartedActivityForResult().intent;
		Activity choose = next(detail);
		Screens.show(choose, "ally-coupon-stores");
		// Taps the toggle only while it reads 全选, so the listed allies end up chosen whichever
		// state the screen opened in.
		if ("全选".equals(text(choose, R.id.alli_choose_alliance_choose_all_text))) tap(choose, R.id.alli_choose_alliance_choose_all_text);
		tap(choose, R.id.alli_choose_alliance_confirm_btn);
		shadowOf(detail).receiveResult(asked, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		Screens.settle();
		shown.findViewById(R.id.alli_coupon_detail_publish_btn).performClick();
		Screens.settle();
		// t is read again without a new lookup, so this relies on the server changing the very
		// object first() returned. store_arr then lists store 2, the only ally.
		assertEquals(2, t.get("status").getAsInt());
		assertEquals("[\"2\"]", t.get("store_arr").getAsString());
	}

	@Test
	public void productCouponIsMadeWithItsProductsAndCroppedPicture() throws Exception {
		Activity add = addScreen(0);
		View form = part(add, AllyCouponProductDetailAddEditFragment.class);
		((TextView) form.findViewById(R.id.alli_coupon_detail_ticket_name)).setText("打蜡单品券");
		((TextView) form.findViewById(R.id.alli_coupon_detail_ticket_money)).setText("30");
		((TextView) form.findViewById(R.id.ally_coupon_detail_limited_num)).setText("2");
		((TextView) form.findViewById(R.id.ally_coupon_detail_publish_num)).setText("100");
		pickDay(form.findViewById(R.id.alli_coupon_detail_ticket_start_time), 1, 10);
		pickDay(form.findViewById(R.id.alli_coupon_detail_ticket_end_time), 1, 18);
		assertTrue(((TextView) form.findViewById(R.id.alli_coupon_detail_ticket_end_time)).getText().toString().endsWith(" 18:00"));
		write(add, form.findViewById(R.id.alli_coupon_detail_services_regulation), "限打蜡使用");
		write(add, form.findViewById(R.id.alli_coupon_detail_product_detail), "全车打蜡一次");
		form.findViewById(R.id.alli_coupon_detail_ticket_limited_product).performClick();
		Intent asked = shadowOf(add).peekNextStartedActivityForResult().intent;
		Activity goods = next(add);
		ListView list = (ListView) goods.findViewById(R.id.alli_coupons_product_list);
		// Picks the row at list position 1 with id 1, whose product the stored Items list must
		// name 打蜡.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		tap(goods, R.id.alli_coupons_product_confirm);
		shadowOf(add).receiveResult(asked, Activity.RESULT_OK, shadowOf(goods).getResultIntent());

		form.findViewById(R.id.alli_coupon_detail_product_image_add).performClick();
		// Chooses the popup's local picture entry. The picker request is taken with getNext rather
		// than peek, so the crop screen started afterwards is the next one left.
		popup().getContentView().findViewById(R.id.view_popupwindow_photograpg_local).performClick();
		asked = shadowOf(add).getNextStartedActivityForResult().intent;
		// A blank 400×600 PNG in the cache dir is returned as the picked picture through its file
		// Uri.
		File png = new File(add.getCacheDir(), "wax.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(add).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// Receiving the picture makes the screen start the crop screen, whose request is kept for
		// its result as in write().
		asked = shadowOf(add).peekNextStartedActivityForResult().intent;
		Activity crop = next(add);
		tap(crop, R.id.act_shearimage_save);
		shadowOf(add).receiveResult(asked, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		Screens.pass(1100);
		form.findViewById(R.id.alli_coupon_detail_add_edit_save_btn).performClick();
		assertTrue(next(add) instanceof AllyCouponDetailActivity);
		JsonObject t = server.db().first("tickets", "ticket_name", "打蜡单品券");
		// Ticket type 002 marks a product coupon, where voucher() uses 001 for cash. avg_num holds
		// the per-person limit typed into limited_num, and memo holds the product detail text.
		assertEquals("002|30|2|100|限打蜡使用|全车打蜡一次", String.join("|", t.get("ticket_type").getAsString(), t.get("ticket_money").getAsString(),
				t.get("avg_num").getAsString(), t.get("publish_num").getAsString(), t.get("rule_info").getAsString(), t.get("memo").getAsString()));
		assertEquals("打蜡", t.getAsJsonArray("Items").get(0).getAsJsonObject().get("goods_name").getAsString());
		// The stored thumb path holds /files/, so the cropped picture reached the server before
		// the save.
		assertTrue(t.get("thumb").getAsString().contains("/files/"));
	}

	/** An alliance cash voucher of store 1 in the given status, from tomorrow for 30 days. */
	static JsonObject voucher(int status, int money) {
		JsonObject t = new JsonObject();
		// day is tomorrow in epoch seconds: now in ms divided by 1000, plus 86,400. end_time adds
		// 30 days (2,592,000 s) to it.
		long day = Calendar.getInstance().getTimeInMillis() / 1000 + 24 * 3600;
		// Gson turns each pair into a field, numbers staying numbers and strings strings. For
		// example, money 20 gives ticket_name 20元代金券.
		for (Object[] f : new Object[][] {{"store_id", 1}, {"is_storearea", 1}, {"status", status}, {"ticket_type", "001"}, {"ticket_name", money + "元代金券"},
				{"ticket_money", money}, {"condition_money", 100}, {"publish_num", 50}, {"avg_num", 1}, {"receive_type", "001"}, {"rule_info", "到店可用"},
				{"begin_time", day}, {"end_time", day + 30 * 24 * 3600}, {"isno", "false"}}) t.add((String) f[0], new com.google.gson.Gson().toJsonTree(f[1]));
		// Returns what insert gives back; callers change it or re-read it to see the server's
		// updates.
		return server.db().insert("tickets", t);
	}

	/** The coupon list of the tab (0 已发布, 1 未发布), shown. */
	static SwipeMenuListView tab(Activity coupons, int tab) {
		((android.support.v4.view.ViewPager) coupons.findViewById(R.id.ally_coupons_view_pager)).setCurrentItem(tab);
		Screens.settle();
		// Fragments are taken by index, so this needs the fragment manager to list the pages in
		// tab order. The settle before it lets the chosen page load its list.
		View v = ((FragmentActivity) coupons).getSupportFragmentManager().getFragments().get(tab).getView();
		return (SwipeMenuListView) ((PullToRefreshSwipemenuListView) v.findViewById(R.id.view_pulltorefresh_swipemenulistview)).getRefreshableView();
	}

	/** Swipes the list's item open and taps its menu button. */
	static void swipe(SwipeMenuListView list, int item, String button) {
		// Item plus the header count is the list position, and getChildAt uses it as a child
		// index. That matches only while the list shows its first row at the top.
		list.smoothOpenMenu(item + list.getHeaderViewsCount());
		List<View> found = new ArrayList<>();
		collect(list.getChildAt(item + list.getHeaderViewsCount()), new ArrayList<>(), found);
		// findFirst().get() throws NoSuchElementException when the opened row has no button
		// reading that text.
		found.stream().filter(b -> button.equals(((TextView) b).getText().toString())).findFirst().get().performClick();
		Screens.settle();
	}

	@Test
	public void aProductCouponIsPublishedFromItsDetail() throws Exception {
		JsonObject t = voucher(1, 30);
		// Changing ticket_type after the insert turns the seeded cash voucher into a product
		// coupon, since the server keeps this same object. Status 1 puts it on the 未发布 tab.
		t.addProperty("ticket_type", "002");
		Activity coupons = menu(alliance(home(0)), COUPONS);
		tapItem(tab(coupons, 1), 0);
		part(next(coupons), AllyCouponProductDetailFragment.class).findViewById(R.id.alli_coupon_detail_publish_btn).performClick();
		Screens.settle();
		assertEquals(2, t.get("status").getAsInt());
	}

	@Test
	public void aDraftIsEditedFromItsDetailAndDeletedAPublishedOneStopped() throws Exception {
		// One draft (status 1) for tab 1 and one published voucher (status 2) for tab 0, each the
		// only item of its tab.
		JsonObject draft = voucher(1, 20), live = voucher(2, 50);
		Activity coupons = menu(alliance(home(0)), COUPONS);
		swipe(tab(coupons, 0), 0, "停止发放");
		press("确定");
		// Stopping asks for confirmation; after 确定 the live ticket's isno turns from false to
		// true.
		assertEquals("true", live.get("isno").getAsString());

		SwipeMenuListView drafts = tab(coupons, 1);
		tapItem(drafts, 0);
		Activity detail = next(coupons);
		tap(detail, R.id.commonbar_right_text);
		Activity edit = next(detail);
		View form = part(edit, AllyCouponCashTicketDetailAddEditFragment.class);
		((TextView) form.findViewById(R.id.alli_cash_coupon_detail_ticket_money)).setText("30");
		Screens.pass(1100);
		form.findViewById(R.id.alli_coupon_detail_add_edit_save_btn).performClick();
		Screens.settle();
		assertTrue(edit.isFinishing());
		// Saving an edit closes the edit screen. The name follows the new money, from 20 to
		// 30元代金券, and status stays 1.
		assertEquals("30元代金券|1", draft.get("ticket_name").getAsString() + "|" + draft.get("status").getAsString());

		detail.finish();
		swipe(drafts, 0, "删除");
		assertEquals(null, server.db().get("tickets", draft.get("id").getAsLong()));
		// The adapter count minus header and footer rows is the number of coupons left: 0 once the
		// only draft is deleted.
		assertEquals(0, drafts.getAdapter().getCount() - drafts.getHeaderViewsCount() - drafts.getFooterViewsCount());
	}

	@Test
	public void theThreeKindsLimitThenTheFormChecks() throws Exception {
		// Three status-1 alliance tickets for store 1 reach the limit of three. Only name, store,
		// alliance flag and status are set.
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
		// Drains every started request; those with a component must not be the add screen, so the
		// refusal stopped the navigation.
		for (Intent i; (i = shadowOf(coupons).getNextStartedActivity()) != null; )
			assertTrue(i.getComponent() == null || !i.getComponent().getClassName().endsWith("AllyCouponAddOrEditActivity"));
		// Removing the 30元 ticket from the list all() returns deletes it on the server, leaving
		// two, so the next + is let through.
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
		// The empty form is refused at the price first. Once price, limit and count are filled,
		// the next refusal is the missing start time.
		assertTrue(dialog().toString(), dialog().toString().contains("请填写代金券开始时间"));
	}
}
