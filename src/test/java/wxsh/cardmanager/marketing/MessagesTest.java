/*
 * Robolectric tests that drive the 营销 tab as the seeded staff user and check both the screens and
 * the records in the test server's database. The discount test opens the single store discount and
 * follows it to a web page. The push-message test checks the form's checks, submits, reads back
 * the stored record, and lists it, shows it and deletes it through the list. The notification test
 * builds PushActivity intents from lenient BindInfo JSON and checks, type by type, which screen
 * the dialog's confirm button starts and which record that screen carries. Nearly every test
 * depends on data seeded by the inherited MarketingTest setup.
 */
package wxsh.cardmanager.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.beans.BindInfo;
import wxsh.cardmanager.ui.PushActivity;

/** The 营销 tab's discounts and messages: push messages to card types, notices, push notifications. */
public class MessagesTest extends MarketingTest {

	/**
	 * Reads a TextView of the latest dialog, whichever it is; a NullPointerException results if
	 * that dialog has no view with this id.
	 */
	private static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	@Test
	public void discountsOfTheStore() throws Exception {
		Activity discounts = tap(marketingTab(staff()), R.id.activity_marketing_discount);
		Screens.show(discounts, "msg-1-discounts");
		ListView list = discounts.findViewById(R.id.activity_discount_list_listview);
		// The list holds one row, and rows joins that row's texts into a single string, so the
		// whole list's toString is compared.
		assertEquals("[满100减20, 2024-01-01 至 2036-01-01  订单3笔  共240.00元]", rows(list).toString());
		row(list, 0);
		Activity page = next(discounts);
		assertEquals("WebViewActivity", page.getClass().getSimpleName());
		// Only the suffix is checked, so the assertion does not depend on the server address put
		// in front of the path.
		assertTrue(page.getIntent().getStringExtra("web_url").endsWith("/mobile/discount.html?id=1"));
	}

	@Test
	public void pushMessageToCardTypes() throws Exception {
		Activity pushes = tap(marketingTab(staff()), R.id.activity_marketing_push);
		// The push list starts empty for this seed, so each later row comes from this test.
		ListView list = refreshList(pushes);
		assertEquals("[]", rows(list).toString());
		Activity compose = tap(pushes, R.id.activity_message_pushlist_add);
		compose.findViewById(R.id.activity_messagepush_submit).performClick();
		// Both fields are still empty here, and the title rule is reported first; the range check
		// is only reached once a title is set.
		assertEquals("请填写消息标题", ShadowToast.getTextOfLatestToast());
		((EditText) compose.findViewById(R.id.activity_messagepush_msgtitle)).setText("会员日");
		((EditText) compose.findViewById(R.id.activity_messagepush_note)).setText("本周六全场八折");
		compose.findViewById(R.id.activity_messagepush_submit).performClick();
		// With a title and a note filled, the missing card-type selection is the next rule the
		// submit enforces.
		assertEquals("请选择推送范围", ShadowToast.getTextOfLatestToast());
		pickCardTypes(compose, R.id.activity_messagepush_group_selected, 0);
		assertTrue(Screens.texts(compose).contains("已选择1种卡类"));
		compose.findViewById(R.id.activity_messagepush_submit).performClick();
		// The submit goes to the server asynchronously; without idle the success toast and the
		// finish would not have happened yet.
		idle();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(compose.isFinishing());
		// The request is checked where it landed: the record keeps the picked type's id as the
		// string "1", and vip_num is 1.
		JsonObject sent = server.db().first("pushmsgs", "title", "会员日");
		assertEquals("1", sent.get("cardtype_ids").getAsString());
		assertEquals(1, sent.get("vip_num").getAsInt());

		((PullToRefreshListView) pushes.findViewById(R.id.activity_message_pushlist_listview)).setRefreshing();
		// setRefreshing only starts the reload, so idle lets the new list contents arrive before
		// rows are read.
		idle();
		Screens.show(pushes, "msg-2-pushes");
		assertTrue(rows(list).contains("会员日"));
		// Position 1 is used both for the tap and for the long-press below, and both reach the one
		// pushed message.
		row(list, 1);
		assertEquals("本周六全场八折", dialogText(R.id.dialog_custom_message));
		ShadowDialog.getLatestDialog().dismiss();
		// The long-press listener is called directly, with a null view and id 0, because only the
		// position is needed to open the delete menu.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		press(ShadowDialog.getLatestDialog(), "删除");
		// Deleting removes the record from the server and the row from the list, so both are
		// checked.
		assertNull(server.db().first("pushmsgs", "title", "会员日"));
		assertEquals("[]", rows(list).toString());
	}

	@Test
	public void messageCenterAndNotices() throws Exception {
		// Two feedbacks for store 1 are seeded, one with an empty reply and one answered, so the
		// center's counter below can be checked against a known split.
		server.db().insert("feedbacks", new JsonParser().parse("{store_id:1,content:'洗得很干净',reply_content:''}").getAsJsonObject());
		server.db().insert("feedbacks", new JsonParser().parse("{store_id:1,content:'排队太久',reply_content:'已增加工位'}").getAsJsonObject());
		Activity center = tap(marketingTab(staff()), R.id.activity_marketing_message);
		Screens.show(center, "msg-3-center");
		// The counter shows 1: only the feedback with an empty reply_content counts.
		assertEquals("1", ((TextView) center.findViewById(R.id.activity_message_pushfeedbacknum)).getText().toString());
		Activity notices = tap(center, R.id.activity_message_pushsys);
		Screens.show(notices, "msg-4-notices");
		ListView list = refreshList(notices);
		assertTrue(rows(list).contains("系统升级通知"));
		row(list, 1);
		assertEquals("系统升级通知", dialogText(R.id.dialog_custom_title));
		assertEquals("本周六凌晨系统升级，期间暂停服务。", dialogText(R.id.dialog_custom_message));
	}

	/** The notification a push brings: the app opens PushActivity with the push's bind info. */
	private static Activity notification(String json) {
		// Gson's fromJson reads leniently, so the single-quoted, unquoted-key JSON used by the
		// callers is accepted.
		BindInfo info = new Gson().fromJson(json, BindInfo.class);
		return Screens.open(new Intent(RuntimeEnvironment.getApplication(), PushActivity.class).putExtra("bind_info", info));
	}

	/** The screen the given one started (requests to the system are passed over), or null. */
	private static Intent opened(Activity a) {
		// Drains the started-activity queue until it finds an explicit intent, so implicit
		// requests are skipped; intents passed over this way are consumed, and null means the
		// queue ran out.
		for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;) if (i.getComponent() != null) return i;
		return null;
	}

	@Test
	public void pushNotificationOpensTheRecordByItsType() throws Exception {
		// Called only for the staff login it sets up; the activity it returns is not needed.
		staff();
		// The final is_read check reads this same object, so it relies on insert returning the
		// stored record that the server then updates.
		JsonObject msg = server.db().insert("messages", new JsonParser().parse("{store_id:1,bill_id:'R88',type:'004',is_read:0}").getAsJsonObject());
		// Each route is a push type code, the simple name of the screen that type must open, and
		// the extra key under which that screen gets the record.
		String[][] routes = {{"001", "TradCameraDetialsActivity", "tradphoto"}, {"004", "RechargeDetialsActivity", "recharges"},
				{"005", "CheckOutDetialsActivity", "order"}, {"006", "DepositActivity", "message"},
				{"009", "IntegralExchangeDetialsActivity", "exchange"}};
		for (String[] r : routes) {
			// A new PushActivity is opened on each pass, so the dialog and the started-intent
			// queue belong to that pass alone.
			Activity push = notification("{userid:'1',store_id:'1',billid:'R88',type:'" + r[0] + "',title:'新消息',description:'会员王芳充值500元'}");
			assertEquals("会员王芳充值500元", dialogText(R.id.dialog_message_content));
			if (r[0].equals("006")) assertEquals("我知道了", dialogText(R.id.dialog_message_confirm));
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_confirm).performClick();
			Intent opened = opened(push);
			// getShortClassName can keep a package part or a leading dot, and the regex cuts
			// everything up to the last dot: ".ui.RechargeDetialsActivity" becomes
			// "RechargeDetialsActivity".
			assertEquals(r[1], opened.getComponent().getShortClassName().replaceAll(".*\\.", ""));
			Parcelable record = opened.getParcelableExtra(r[2]);
			// The record is serialized to JSON and must contain the quoted bill id; the message
			// names the type and the record so a failing route can be found.
			assertTrue(r[0] + " " + record, new Gson().toJson(record).contains("\"R88\""));
		}
		// After the loop the seeded type-004 message with bill R88 reads as read.
		assertEquals(1, msg.get("is_read").getAsInt());

		// A push for store 2, which carries a store_name, is handled differently from pushes for
		// store 1.
		Activity other = notification("{userid:'1',store_id:'2',store_name:'惠民洗车(文二店)',billid:'R9',type:'004',title:'新消息',description:'充值待确认'}");
		// For that store the dialog puts the store name and ": " in front of the description.
		assertEquals("惠民洗车(文二店): 充值待确认", dialogText(R.id.dialog_message_content));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_confirm).performClick();
		// Confirming a push for store 2 leads to the login screen.
		assertEquals("LoginActivity", opened(other).getComponent().getShortClassName().replaceAll(".*\\.", ""));

		// Type 003 with bill "0" is informational; confirming it starts no explicit screen, so
		// opened returns null.
		Activity info = notification("{userid:'1',store_id:'1',billid:'0',type:'003',title:'系统消息',description:'短信余额不足'}");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_confirm).performClick();
		assertNull(opened(info));
	}
}
