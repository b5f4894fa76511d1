/*
 * Drives the staff module (type 207) through its screens against the test server: one test follows
 * a staff member from the list to the edit screen, their bills and one bill's details, and the
 * other logs in as a cashier who tries to delete himself. Each screen is reached from the previous
 * one with ShopTest's steps, and the asserts read both the shown texts and the server's rows.
 */
package wxsh.cardmanager.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.ManagerBillItemDetialsActivity;

/** One staff member's bills; who may not be deleted. */
public class StaffBillsTest extends ShopTest {
	@Test
	public void oneStaffMembersBills() throws Exception {
		// add_time is stored in seconds, so the current time in milliseconds is divided by 1000
		// and written as a string.
		long now = System.currentTimeMillis() / 1000;
		server.set("recharges", 1, "add_time", String.valueOf(now));
		server.set("recharges", 2, "add_time", String.valueOf(now));
		Activity staff = module(home(0), "207");
		// Row 2 (adapter position, header included) is the cashier whose phone 13800000003 shows
		// on the bills screen; the tap opens a dialog with 编辑 and 删除.
		clickRow(list(staff, R.id.activity_manager_listview), 2);
		tapDialog("编辑");
		Activity edit = Screens.next(staff);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.activity_manager_infoedit_rechargeview).getVisibility());
		// The edit screen of an existing staff member shows their recharge and checkout totals,
		// read back joined as "250.0|80.0".
		assertEquals("250.0|80.0", text(edit, R.id.activity_manager_infoedit_recharge) + "|" + text(edit, R.id.activity_manager_infoedit_checkout));
		// click, not tap: this screen opens the bills list itself without a request, so only the
		// main looper's queued work runs.
		click(edit, R.id.activity_manager_infoedit_rechargeview);
		Activity bills = Screens.next(edit);
		Screens.show(bills, "staff-bills");
		ListView rows = list(bills, R.id.activity_manager_billdetials_listview);
		// Header rows are subtracted, so exactly one bill row is counted.
		assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount());
		List<String> shown = Screens.texts(bills);
		assertTrue(shown.toString(), shown.containsAll(List.of("李娜", "13800000003", "王芳", "充值合计：250.0元，开卡0张")));
		clickRow(rows, 1);
		Activity bill = Screens.next(bills);
		assertTrue(String.valueOf(bill), bill instanceof ManagerBillItemDetialsActivity);
		assertTrue(Screens.texts(bill).toString(), Screens.texts(bill).containsAll(List.of("充值详情", "洗车10次卡 x 1 x ￥250.0", "王芳")));
	}

	/** A cashier who is no super admin can't remove himself. */
	@Test
	public void staffCannotDeleteThemselves() {
		// 13800000003 is the phone of the row-2 cashier, so the account deletes its own row.
		Activity staff = module(home("13800000003", 0), "207");
		clickRow(list(staff, R.id.activity_manager_listview), 2);
		tapDialog("删除");
		assertEquals("不可以删除自己！", ShadowToast.getTextOfLatestToast());
		// Store 1 still has both staff rows after the refusal.
		assertEquals(2, server.db().where("staffs", "store_id", "1").size());
	}
}
