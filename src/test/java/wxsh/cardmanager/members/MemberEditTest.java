/*
 * Drives the member list as store staff. The tests edit a member and move them to another card
 * type, save as a cashier, reset a password and delete the member, and cancel an open-card
 * request. Each change is checked in up to three places: the toast, the screens shown afterwards
 * and the test server's tables. The card-type picker is opened for a result and handed back with
 * result() before the edit is confirmed.
 */
package wxsh.cardmanager.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;

/** Members (会员管理): edit and change card type, reset the password, delete; cancel an open-card request. */
public class MemberEditTest extends MemberScreens {

	@Test
	public void editAMemberAndChangeTheCardType() throws Exception {
		Activity users = members();
		ListView list = list(users, R.id.view_pulltorefresh_swipemenulistview);
		// Row 2 is the first member, past the loading header and the chart row.
		Activity detail = row(users, list, 2);
		Activity edit = tap(detail, R.id.view_userinfo_layout_infoview);
		((EditText) edit.findViewById(R.id.activity_memberedite_name)).setText("王芳芳");
		((EditText) edit.findViewById(R.id.activity_memberedite_remark)).setText("周末来店");
		Activity types = tap(edit, R.id.activity_memberedite_headimg);
		ListView typeList = list(types, R.id.activity_cardtypechange_listview);
		assertTrue(rows(typeList).contains("普通卡") && rows(typeList).contains("金卡"));
		// Row 2 of the card-type list is picked, and confirming closes the picker.
		typeList.getAdapter().getView(2, null, typeList).performClick();
		types.findViewById(R.id.activity_cardtypechange_confirmview).performClick();
		Screens.settle();
		assertTrue(types.isFinishing());
		result(edit, types);
		edit.findViewById(R.id.activity_memberedite_confirm).performClick();
		Screens.settle();
		assertEquals("修改成功", toast());
		assertTrue(edit.isFinishing());

		// Reopening the same row shows the saved name and remark, with the other fields unchanged.
		Activity again = row(users, list, 2);
		String shown = texts(again);
		assertTrue(shown, shown.contains("王芳芳|13900000002|浙A12345|0001|周末来店|"));
		Activity users2 = module("会员管理");
		// The card-type counts on the member list show the move: 普通卡 0 and 金卡 2.
		assertTrue(texts(users2), texts(users2).contains("普通卡|0|") && texts(users2).contains("金卡|2|"));
	}

	/** A cashier without 签单 saves a member who signs bills: the member still signs bills. */
	@Test
	public void aCashierSavingKeepsTheSignBill() {
		Activity login = loginScreen();
		// Unlike home(), this login picks no store from a popup. It waits up to about 20 s for the
		// next screen.
		typeLogin(login, "13800000003", PASSWORD);
		main = await(() -> Screens.next(login));
		Activity users = module("会员管理");
		Activity edit = tap(row(users, list(users, R.id.view_pulltorefresh_swipemenulistview), 3), R.id.view_userinfo_layout_infoview);
		edit.findViewById(R.id.activity_memberedite_confirm).performClick();
		Screens.settle();
		assertEquals("修改成功", toast());
		assertEquals("1", server.db().first("vips", "member_phone", "13900000004").get("is_signbill").getAsString());
	}

	@Test
	public void resetTheirPasswordThenDeleteTheMember() {
		Activity users = members();
		ListView list = list(users, R.id.view_pulltorefresh_swipemenulistview);
		Activity detail = row(users, list, 2);
		detail.findViewById(R.id.activity_memberdetials_resetPwdview).performClick();
		Screens.settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.fragmen_dialog_custom_layout_confirm).performClick();
		Screens.settle();
		assertEquals("会员密码重置成功！", toast());
		// Only checks that the stored password changed, not what it became.
		assertNotEquals(PASSWORD, server.db().first("members", "phone", MEMBER).get("pwd").getAsString());
		// Finishing the detail brings the member list back for the delete.
		detail.finish();

		((SwipeMenuListView) list).smoothOpenMenu(2);
		click(list.getChildAt(2), "删除");
		assertEquals("删除成功！", toast());
		// Three rows remain after the delete.
		assertEquals(3, list.getAdapter().getCount());
		ListView hits = (ListView) search(users, "13900000002").getContentView().findViewById(R.id.view_listview);
		assertEquals(0, hits.getAdapter().getCount());
	}

	/** 消息: the members' open-card requests, the waiting one counted, then cancelled. */
	@Test
	public void cancelAnOpenCardRequest() {
		Activity msgs = tap(members(), R.id.activity_userinfo_rechargeMsgview);
		assertEquals(View.VISIBLE, msgs.findViewById(R.id.activity_opencardmessage_waitNum).getVisibility());
		ListView all = list(msgs, R.id.fragment_pulltorefresh_listview);
		String shown = rows(all);
		assertTrue(shown, shown.contains("13900000005|等待确认|") && shown.contains("13900000005|已取消|") && shown.contains("13900000004|已确认|"));
		clickRow(all, 1);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "狠心取消");
		assertEquals("已取消开卡", toast());
		// Counts "已取消" in the rows text: n occurrences split it into n+1 pieces. Every row ends
		// with "|\n", so the text never ends with the marker and split drops no trailing piece. A
		// count of two means the request joined the one that was already cancelled.
		assertEquals(rows(all), 2, rows(all).split("已取消").length - 1);
	}
}
