/*
 * Creates, renames and deletes a role through the role screen, and edits a role's permissions with
 * ticks and with the invert choice in the selection popup, checking each change against the
 * server's roles table. The role screen is started with an intent from the logged-in home. Dialog
 * input goes through typeInDialog, which types into the first EditText of the latest dialog, and
 * ticked reads which permission rows are checked.
 */
package wxsh.cardmanager.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.GroupActivity;

/** Roles (岗位) and their permissions. */
public class RolesTest extends ShopTest {
	/** Nothing in the app starts the role screen: it is opened as the home would, once logged in. */
	@Test
	public void createRoleTickPermissionsRenameDelete() throws Exception {
		Activity main = home(0);
		// The role screen is started with an explicit intent from the home, after login.
		Activity groups = Screens.open(new Intent(main, GroupActivity.class));
		ListView list = list(groups, R.id.view_pulltorefresh_swipemenulistview);
		// Two roles are seeded.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
		click(groups, R.id.activity_group_add);
		// The new name is typed into the dialog, and 添加分组 creates the role and opens its
		// permission screen.
		typeInDialog("洗车工");
		tapDialog("添加分组");
		Activity comp = Screens.next(groups);
		assertEquals("洗车工的权限", text(comp, R.id.activity_competence_title));
		ListView perms = list(comp, R.id.fragment_pulltorefresh_listview);
		// Seven permissions can be ticked.
		assertEquals(7, perms.getAdapter().getCount() - perms.getHeaderViewsCount());
		// Ticking rows 2 and 5 is saved as pids 2,5, so here each row number equals its permission
		// id.
		tapRow(perms, 2);
		tapRow(perms, 5);
		Screens.show(comp, "role-permissions");
		tap(comp, R.id.activity_competence_save);
		assertTrue(comp.isFinishing());
		// The new role's id is taken from its server record, found by name, so the later rename
		// and delete can be checked on that record.
		long id = server.db().first("roles", "role_name", "洗车工").get("id").getAsLong();
		assertEquals("2,5", server.db().get("roles", id).get("pids").getAsString());
		returnTo(groups);
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount());

		// Row 3 is the new role; tapping it opens a dialog of actions, from which 修改名称 renames it.
		clickRow(list, 3);
		tapDialog("修改名称");
		typeInDialog("洗车技师");
		tapDialog("提交修改");
		assertEquals("洗车技师", server.db().get("roles", id).get("role_name").getAsString());
		assertTrue(Screens.texts(groups).contains("洗车技师"));

		((SwipeMenuListView) list).smoothOpenMenu(3);
		// The swipe menu of row 3 is opened in code, and its 删除 button is found by its text before
		// the delete is confirmed.
		find(list.getChildAt(3), "删除").performClick();
		tapDialog("确定删除");
		assertNull(server.db().get("roles", id));
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
	}

	/** Ticks shown for a role are those it holds; the popup selects all or inverts before saving. */
	@Test
	public void permissionScreenShowsAndInvertsTheRolesTicks() throws Exception {
		Activity main = home(0);
		Activity groups = Screens.open(new Intent(main, GroupActivity.class));
		clickRow(list(groups, R.id.view_pulltorefresh_swipemenulistview), 2);
		tapDialog("修改权限");
		Activity comp = Screens.next(groups);
		// Role 2 holds the 会员管理 and 消费账单 permissions, shown as the only ticked rows.
		assertEquals(List.of("会员管理", "消费账单"), ticked(list(comp, R.id.fragment_pulltorefresh_listview)));
		click(comp, R.id.activity_competence_selected);
		// Inverting the two held permissions, 4 and 5, leaves the other five of seven, saved as
		// 1,2,3,6,7.
		popup().getContentView().findViewById(R.id.view_popupwindow_selected_unselected).performClick();
		tap(comp, R.id.activity_competence_save);
		assertEquals("1,2,3,6,7", server.db().get("roles", 2).get("pids").getAsString());
	}

	/**
	 * Starts after the header rows and returns the names of the checked rows, in list order.
	 */
	private static List<String> ticked(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((android.widget.CheckBox) row.findViewById(R.id.listview_selected_item_checked)).isChecked()) {
				names.add(((TextView) row.findViewById(R.id.listview_selected_item_name)).getText().toString());
			}
		}
		return names;
	}

	/**
	 * Types into the first EditText of the latest dialog; when edit finds none, input is null.
	 */
	private static void typeInDialog(String text) {
		EditText input = edit(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		input.setText(text);
	}

	/**
	 * Searches depth-first and returns the first EditText found, or null when the tree holds none.
	 */
	private static EditText edit(View v) {
		if (v instanceof EditText) return (EditText) v;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				EditText e = edit(((android.view.ViewGroup) v).getChildAt(i));
				if (e != null) return e;
			}
		}
		return null;
	}
}
