/*
 * Seeds trustee records for the seeded card and reads them back through the 托管消息 module: per-tab
 * counts and lists, accepting one entrust request, and the list of members holding deposits.
 * Records are inserted or changed under a lock on server, the same one BillFlow's helpers hold.
 * One test changes a request on the server after its row is drawn, to check that the app rejects a
 * stale accept. Another checks the trade photo message text.
 */
package wxsh.cardmanager.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.MemberDetialsActivity;

/** 托管消息 (module 504): recharge, settlement, trade-photo and entrust requests of the staff member; members holding deposits. */
public class DepositTest extends BillFlow {
	/** The list of the message tab shown now. */
	private static ListView shownList(Activity a) {
		// Tabs are fragments sharing one list id, so the list is taken from whichever fragment is
		// visible now.
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
			if (f.isVisible()) return ((PullToRefreshListView) f.getView().findViewById(R.id.fragment_pulltorefresh_listview)).getRefreshableView();
		throw new AssertionError("no tab shown");
	}

	private static int count(ListView l) {
		// A tab not yet loaded may have no adapter; that counts as zero rows.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/**
	 * Every record starts unprocessed (is_process N) with the same store, card, staff and trustee.
	 * Only the collection and the field that carries the given id differ.
	 */
	private static JsonObject trusteeRecord(String coll, String idField, String id) {
		JsonObject o = new JsonObject();
		o.addProperty("store_id", 1);
		o.addProperty("vip_id", 1);
		o.addProperty("member_id", 1);
		o.addProperty(idField, id);
		o.addProperty("trustee_id", 1);
		o.addProperty("staff_id", 1);
		o.addProperty("status", 1);
		o.addProperty("push_time", now());
		o.addProperty("money_payabled", 300);
		o.addProperty("total_amount", 40);
		o.addProperty("is_process", "N");
		synchronized (server) {
			return server.db().insert(coll, o);
		}
	}

	@Test
	public void trusteeMessagesAndAnEntrustRequestAccepted() throws Exception {
		trusteeRecord("recharges", "rcorder_id", "RD1");
		trusteeRecord("tradephotos", "tradephoto_id", "TP1");
		trusteeRecord("entrusts", "memo", "请帮我保管卡里的钱");
		// The second request belongs to staff 3, so each tab below is expected to count one
		// record, not two.
		trusteeRecord("entrusts", "memo", "第二张申请").addProperty("staff_id", 3);
		Activity msg = module("504");
		Screens.show(msg, "deposit");
		assertTrue(Screens.texts(msg).containsAll(Arrays.asList("提现人员", "充值消息", "交易结算消息", "交易拍照", "申请提现")));
		assertTrue(shown(msg, "王芳充值 300.00元"));
		// The badge counts are read from TextView's mText field by reflection.
		for (int id : new int[] {R.id.activity_depositmessage_rechargeNewsNum, R.id.activity_depositmessage_billNewsNum, R.id.activity_depositmessage_cameraNewsNum,
				R.id.activity_depositmessage_depositNewsNum}) assertEquals("1", ReflectionHelpers.getField(msg.findViewById(id), "mText"));
		for (int id : new int[] {R.id.activity_depositmessage_rechargeNews, R.id.activity_depositmessage_billNews, R.id.activity_depositmessage_cameraNews}) {
			msg.findViewById(id).performClick();
			Screens.settle();
			assertEquals(1, count(shownList(msg)));
		}
		msg.findViewById(R.id.activity_depositmessage_depositNews).performClick();
		Screens.settle();
		ListView requests = shownList(msg);
		assertEquals(1, count(requests));
		tapRow(requests, 0);
		Activity one = Screens.next(msg);
		Screens.show(one, "deposit-one");
		assertTrue(shown(one, "请帮我保管卡里的钱"));
		one.findViewById(R.id.activity_deposit_accept).performClick();
		Screens.settle();
		assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.db().get("vips", 1).get("is_trusttee").getAsInt());
		assertTrue(one.isFinishing());
		// The message screen is cycled through stop and restart so it reloads, as it would when
		// the user comes back from the detail.
		ActivityController<?> c = ReflectionHelpers.getField(shadowOf(msg), "controller");
		c.pause().stop().restart().start().resume();
		Screens.settle();
		requests = shownList(msg);
		// The first data row sits after any header views.
		android.view.View row = requests.getAdapter().getView(requests.getHeaderViewsCount(), null, requests);
		assertEquals("已接受", ((android.widget.TextView) row.findViewById(R.id.listview_despositnew_item_status)).getText().toString());

		Activity members = open(msg, R.id.activity_depositmessage_member);
		Screens.show(members, "deposit-members");
		assertEquals(2, rows(members, R.id.activity_depositlist_listview));
		tapRow(list(members, R.id.activity_depositlist_listview), 0);
		assertEquals(MemberDetialsActivity.class, Screens.next(members).getClass());
	}

	@Test
	public void anEntrustRequestHandledMeanwhileSaysSoInTheList() throws Exception {
		JsonObject e = trusteeRecord("entrusts", "memo", "请帮我保管卡里的钱");
		Activity msg = module("504");
		msg.findViewById(R.id.activity_depositmessage_depositNews).performClick();
		Screens.settle();
		ListView requests = shownList(msg);
		android.view.View row = requests.getAdapter().getView(requests.getHeaderViewsCount(), null, requests);
		// The request is marked handled after its row was drawn, so the row still offers confirm
		// while the server already says Y.
		synchronized (server) {
			e.addProperty("is_process", "Y");
		}
		row.findViewById(R.id.listview_despositnew_item_confirm).performClick();
		Screens.settle();
		assertEquals("该申请已处理", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTradePhotoMessageSaysWhatThePhotoHolds() throws Exception {
		trusteeRecord("tradephotos", "tradephoto_id", "TP1").addProperty("content", "打蜡前车况");
		Activity msg = module("504");
		msg.findViewById(R.id.activity_depositmessage_cameraNews).performClick();
		Screens.settle();
		// No photos were stored with the record, so the message ends with a count of zero.
		assertTrue(Screens.texts(msg).toString(), shown(msg, "王芳交易拍照：打蜡前车况（0张照片）"));
	}
}
