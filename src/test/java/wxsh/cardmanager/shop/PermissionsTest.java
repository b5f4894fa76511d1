package wxsh.cardmanager.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.beans.Permissions;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.db.DatabaseHelper;
import wxsh.cardmanager.db.PermissionsDao;
import wxsh.cardmanager.ui.MemberEditeActivity;
import wxsh.cardmanager.util.AppVarManager;

/** What a staff member's permissions enable. */
public class PermissionsTest extends ShopTest {
	/**
	 * At login the staff member's permissions (his role's; a super admin's all) are stored with
	 * PermissionsDao, and the screens read them there: the sign-bill switch of the member editor
	 * shows only with 签单.
	 */
	@Test
	public void permissionsOfTheRoleDecideTheButtons() throws Exception {
		Activity main = home("13800000003", 0);
		assertEquals(List.of("209", "101"), stored());
		assertFalse(AppVarManager.getInstance().isHasBillPermission());
		assertEquals(View.GONE, memberEditor().findViewById(R.id.activity_memberedite_signview).getVisibility());

		server.set("roles", 2, "pids", "1,2,4,5");
		Activity login = logout(main);
		typeLogin(login, "13800000003", PASSWORD);
		waitNext(login);
		assertEquals(List.of("cardLog", "signBill", "209", "101"), stored());
		assertTrue(AppVarManager.getInstance().isHasBillPermission());
		assertEquals(View.VISIBLE, memberEditor().findViewById(R.id.activity_memberedite_signview).getVisibility());
	}

	private static List<String> stored() {
		List<String> ids = new ArrayList<>();
		for (Permissions p : new PermissionsDao(OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class)).getAllPermissions()) {
			ids.add(p.getPermission_id());
		}
		return ids;
	}

	/** The member editor as the member detail opens it, for the seeded member. */
	private static Activity memberEditor() {
		Vips vip = new Gson().fromJson(server.db().out("vips", server.db().get("vips", 1)), Vips.class);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MemberEditeActivity.class).putExtra("vips", vip);
		Activity edit = Screens.open(i);
		Screens.settle();
		return edit;
	}
}
