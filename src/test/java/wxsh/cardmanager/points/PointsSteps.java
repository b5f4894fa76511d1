package wxsh.cardmanager.points;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import wxsh.cardmanager.AppTest;
import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.beans.ShopItem;

/** Steps of the points jobs: 积分中心 from the merchant home, and taps on what its screens show. */
abstract class PointsSteps extends AppTest {
	private final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

	/** Logs in at store 1 and opens 积分兑换 (module 300) from the home grid. */
	Activity manager() {
		Activity login = loginScreen();
		typeLogin(login, STAFF, PASSWORD);
		until(() -> popup() != null && popup().isShowing());
		clickRow((ListView) popup().getContentView().findViewById(R.id.view_popupwindow_list_listview), 0);
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		Activity main = next(login);
		GridView grid = main.findViewById(R.id.activity_main_gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("300".equals(((ShopItem) grid.getAdapter().getItem(i)).getModule_type())) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return next(main);
			}
		}
		throw new AssertionError("no module 300 on the home grid");
	}

	/** The member's points page: 积分兑换 tab, then the member's row. */
	Activity member(Activity manager) {
		tap(manager, R.id.activity_integralmanager_integralrechange);
		clickRow(list(manager), row(list(manager), "王芳"));
		return next(manager);
	}

	/** As Screens.next, keeping the screen's lifecycle so that back() can return to it. */
	Activity next(Activity from) {
		Intent intent;
		while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null) {
				try {
					ActivityController<? extends Activity> c = Robolectric.buildActivity(
							Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
					c.setup();
					screens.put(c.get(), c);
					settle(c.get());
					return c.get();
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
			}
		}
		return null;
	}

	/** The user is back on this screen (the one above it closed): it pauses and resumes as on a device. */
	void back(Activity to) {
		screens.get(to).pause().resume();
		settle(to);
	}

	/** Lets the app's time pass in short steps until the condition holds (at most some seconds). */
	static void until(BooleanSupplier ok) {
		for (int i = 0; i < 300 && !ok.getAsBoolean(); i++) {
			Screens.pass(50);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Lets time pass until the screen (its texts, the toast, a screen it starts) has stayed the same a while: the answers are in. */
	static void settle(Activity a) {
		String last = null;
		for (int i = 0, same = 0; i < 80 && same < 12; i++) {
			Screens.pass(50);
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			String now = Screens.texts(a) + toast() + shadowOf(a).peekNextStartedActivity();
			same = now.equals(last) ? same + 1 : 0;
			last = now;
		}
	}

	/** A short pass of time for what a tap does at once (frames, posted work, no answer awaited). */
	static void quick() {
		int[] n = {0};
		until(() -> n[0]++ >= 6);
	}

	/** Taps a view whose work stays on the device. */
	static void press(Activity a, int id) {
		a.findViewById(id).performClick();
		quick();
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		settle(a);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Picks a date days from today in the date dialog the tap opened. */
	static void pickDate(Activity a, int id, int days) {
		press(a, id);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		quick();
	}

	/** Taps 确定 in the app's confirm dialog shown under this tag. */
	static void confirm(Activity a, String tag) {
		DialogFragment d = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull("no dialog " + tag, d);
		d.getDialog().findViewById(R.id.fragmen_dialog_custom_layout_confirm).performClick();
		settle(a);
	}

	/** The list of the shown pull-to-refresh view. */
	static ListView list(Activity a) {
		return shown(a.getWindow().getDecorView()).getRefreshableView();
	}

	private static PullToRefreshListView shown(View v) {
		if (v instanceof PullToRefreshListView && v.isShown()) return (PullToRefreshListView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				PullToRefreshListView f = shown(((ViewGroup) v).getChildAt(i));
				if (f != null) return f;
			}
		}
		return null;
	}

	/** Each row of a list (header rows left out) as the texts it shows, joined by spaces. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			List<String> t = new ArrayList<>();
			texts(list.getAdapter().getView(i, null, list), t);
			out.add(String.join(" ", t));
		}
		return out;
	}

	/** The list position (headers included) of the row showing the text. */
	static int row(ListView list, String text) {
		List<String> r = rows(list);
		for (int i = 0; i < r.size(); i++) if (r.get(i).contains(text)) return i + list.getHeaderViewsCount();
		throw new AssertionError("no row " + text + " in " + r);
	}

	/** The view of a row, as the list shows it. */
	static View rowView(ListView list, String text) {
		return list.getAdapter().getView(row(list, text), null, list);
	}

	private static void texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}

	/** Taps the shown text under the view (a dialog's button, a menu entry). */
	static void tapText(View root, String text) {
		View v = find(root, text);
		assertNotNull("no " + text, v);
		v.performClick();
		Screens.settle();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A stored record, read under the server's lock. */
	static JsonObject stored(String coll, long id) {
		synchronized (server) {
			JsonObject o = server.db().get(coll, id);
			return o == null ? null : o.deepCopy();
		}
	}

	static String field(String coll, long id, String f) {
		return stored(coll, id).get(f).getAsString();
	}
}
