/*
 * Adds, edits and deletes staff in module 207 of the 店铺 tab. Each test opens the staff list as the
 * seeded account at store row 0, works through the edit screen and checks the staff rows the test
 * server keeps. Picking a role goes through pick, which opens the group screen started for a
 * result and hands its answer back. The photo goes through photo, which feeds the album and crop
 * results. Changes reach the list once returnTo restarts it, or at once after a delete.
 */
package wxsh.cardmanager.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;

/** Staff (员工管理): add with a role and a photo, edit, delete. */
public class StaffJobTest extends ShopTest {
	@Test
	public void addStaffWithRoleAndPhoto() throws Exception {
		Activity staff = module(home(0), "207");
		ListView list = list(staff, R.id.activity_manager_listview);
		// The seeded store starts with two staff rows below the header.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
		click(staff, R.id.activity_manager_add);
		Activity edit = Screens.next(staff);
		type(edit, R.id.activity_manager_infoedit_contactnumber, "13800000009");
		type(edit, R.id.activity_manager_infoedit_nickname, "王强");
		type(edit, R.id.activity_manager_infoedit_jobnumber, "wangqiang");
		edit.findViewById(R.id.activity_manager_infoedit_management).performClick();
		// The role field starts the group screen for a result; pick runs the steps in it and
		// returns its result to edit.
		pick(edit, group -> {
			// Row 2 of the group list (header included) is the cashier role that edit then shows
			// as 收银员.
			tapRow(list(group, R.id.fragment_pulltorefresh_listview), 2);
			click(group, R.id.activity_groupselected_saveview);
		});
		assertEquals("收银员", text(edit, R.id.activity_manager_infoedit_management));
		edit.findViewById(R.id.activity_manager_infoedit_img).performClick();
		// photo writes a 40x40 PNG and answers both the album pick and the crop, so the upload
		// sends a .png file.
		photo(edit, "face");
		Screens.show(edit, "staff-add");
		// tap waits for the submit request, after which the edit screen finishes itself.
		tap(edit, R.id.activity_manager_infoedit_submit);
		assertTrue(edit.isFinishing());
		JsonObject s = server.db().first("staffs", "phone", "13800000009");
		// Name, account, role 2 (收银员) and store 1 are read back from the new row, joined by "|".
		assertEquals("王强|wangqiang|2|1", s.get("staff_name").getAsString() + "|" + s.get("account").getAsString() + "|"
				+ s.get("role_id").getAsLong() + "|" + s.get("store_id").getAsLong());
		assertTrue(s.get("thumb").getAsString().endsWith(".png"));
		// The list shows the new member only after it has been stopped and resumed.
		returnTo(staff);
		Screens.show(staff, "staff-list");
		assertTrue(Screens.texts(staff).containsAll(List.of("13800000009", "王强", "收银员")));
	}

	@Test
	public void editThenDeleteStaff() throws Exception {
		Activity staff = module(home(0), "207");
		ListView list = list(staff, R.id.activity_manager_listview);
		// Row 2 is staff id 3, 李娜; row 1 is the super admin.
		clickRow(list, 2);
		tapDialog("编辑");
		Activity edit = Screens.next(staff);
		assertEquals("李娜|13800000003|收银员|lina", text(edit, R.id.activity_manager_infoedit_nickname) + "|"
				+ text(edit, R.id.activity_manager_infoedit_contactnumber) + "|" + text(edit, R.id.activity_manager_infoedit_management)
				+ "|" + text(edit, R.id.activity_manager_infoedit_jobnumber));
		type(edit, R.id.activity_manager_infoedit_nickname, "李娜娜");
		// The deposit switch toggles on the screen alone, so the saved is_trustee becomes 1.
		click(edit, R.id.activity_manager_infoedit_deposit);
		tap(edit, R.id.activity_manager_infoedit_submit);
		JsonObject s = server.db().get("staffs", 3);
		assertEquals("李娜娜|1|2", s.get("staff_name").getAsString() + "|" + s.get("is_trustee").getAsLong() + "|" + s.get("role_id").getAsLong());
		returnTo(staff);

		// Deleting the super admin in row 1 is refused with a toast and nothing is removed.
		clickRow(list, 1);
		tapDialog("删除");
		assertEquals("超级管理员不可删除！", ShadowToast.getTextOfLatestToast());
		clickRow(list, 2);
		tapDialog("删除");
		assertNull(server.db().get("staffs", 3));
		// The same ListView drops the deleted row without a restart, leaving one row.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
	}
}
