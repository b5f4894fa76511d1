package wxsh.cardmanager.recharge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.AppTest;
import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;

/** Steps of the open-card and recharge jobs, taken on the app's own screens. */
abstract class RechargeFlow extends AppTest {
	/** Rows of the recharge menu of the seeded card type (stubs/server/seed.json). */
	static final int SV500 = 0, WASH10 = 1, SEASON = 2, SV1000 = 3;

	/** The merchant home, once logged in. */
	Activity main;

	/** The merchant home's 开卡/充值 screen, logged in as the seeded staff at store 1 (once). */
	Activity openCard() {
		if (main == null) main = loginStaff(0);
		main.findViewById(R.id.activity_main_recharge).performClick();
		return Screens.next(main);
	}

	static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	/** Types into the member search of the open-card screen. */
	static void search(Activity open, String text) {
		open.findViewById(R.id.activity_opencard_searchinfo).performClick();
		Screens.settle();
		((EditText) popup().getContentView().findViewById(R.id.view_popupwindow_membersearch_searchinfo)).setText(text);
		Screens.settle();
	}

	/** Recharge screen of the seeded member, opened from the open-card list. */
	static Activity rechargeScreen(Activity open) {
		clickRow(list(open.getWindow().getDecorView(), R.id.activity_opencard_listview), 1);
		return Screens.next(open);
	}

	static View packageRow(Activity rc, int row) {
		ListView pk = (ListView) rc.findViewById(R.id.activity_recharge_listview);
		return pk.getAdapter().getView(row, null, pk);
	}

	static void tick(Activity rc, int... rows) {
		for (int row : rows) packageRow(rc, row).findViewById(R.id.listview_rechargelist_item_checked).performClick();
		Screens.settle();
	}

	/** Picks the pay method at the row (现金, 微信, 支付宝, 银行卡) on the pay screen. */
	static void payWith(Activity pay, int row) {
		pay.findViewById(R.id.activity_rechargepay_paymethods).performClick();
		Screens.settle();
		clickRow((ListView) popup().getContentView().findViewById(R.id.view_popupwindow_newpaymethods_listview), row);
	}

	/** Recharges the seeded member with the packages at the rows, paid in cash; returns the open-card screen. */
	Activity recharge(int... rows) {
		Activity open = openCard(), rc = rechargeScreen(open);
		tick(rc, rows);
		rc.findViewById(R.id.activity_recharge_submit).performClick();
		Activity pay = Screens.next(rc);
		payWith(pay, 0);
		pay.findViewById(R.id.activity_rechargepay_submit).performClick();
		Screens.settle();
		return open;
	}

	/** The next screen the activity started, passing over requests to the system; null when none. */
	static android.content.Intent started(Activity a) {
		android.content.Intent i;
		while ((i = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity()) != null) if (i.getComponent() != null) return i;
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The list of the fragment on show in a tabbed screen. */
	static ListView shownList(Activity a) {
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
			if (f.isVisible()) return list(f.getView(), R.id.fragment_pulltorefresh_listview);
		throw new AssertionError("no tab shown");
	}

	static int rows(AdapterView<?> list) {
		return list.getAdapter().getCount() - (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
	}

	/** The seeded member's balance lines of the last recharge, as the stand-in computes them, while they count (confirmed). */
	static List<JsonObject> lines() {
		List<JsonObject> l = new ArrayList<>();
		synchronized (server) {
			for (JsonObject o : server.db().where("rclines", "rcorder_id", order().get("rcorder_id").getAsString())) {
				JsonObject v = server.db().out("rclines", o);
				if (v.get("vip_id").getAsLong() == 1 && v.get("status").getAsInt() == 2) l.add(v);
			}
		}
		return l;
	}

	static JsonObject line(String packageName) {
		for (JsonObject l : lines()) if (l.get("package_name").getAsString().equals(packageName)) return l;
		throw new AssertionError("no line " + packageName + " in " + lines());
	}

	static JsonObject order() {
		synchronized (server) {
			List<JsonObject> all = server.db().all("recharges");
			return all.get(all.size() - 1).deepCopy();
		}
	}

	/** The seeded member's card, as the stand-in keeps it. */
	static JsonObject vip() {
		synchronized (server) {
			return server.db().get("vips", 1).deepCopy();
		}
	}

	static void assertMoney(double expected, JsonObject o, String field) {
		assertEquals(field + " of " + o, expected, o.get(field).getAsDouble(), 0.001);
	}
}
