package wxsh.cardmanager.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import wxsh.cardmanager.AppTest;
import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.beans.ShopItem;

/** Steps of the coupon jobs: the way in from the merchant home, and taps on what a screen shows. */
abstract class CouponSteps extends AppTest {
	private final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();
	protected Activity main, list;

	/** Logs in at store 1 and opens 优惠券 (module 400) from the home grid. */
	protected Activity coupons() {
		main = loginStaff(0);
		return module("400");
	}

	/** Opens the module of the home grid. */
	protected Activity module(String type) {
		GridView grid = main.findViewById(R.id.activity_main_gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (type.equals(((ShopItem) grid.getAdapter().getItem(i)).getModule_type())) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return next(main);
			}
		}
		throw new AssertionError("no module " + type + " on the home grid");
	}

	/** The published coupon of that name, opened from the 发布 tab (of the coupon list opened first). */
	protected Activity details(String name) {
		if (list == null) list = coupons();
		return next(tapRow(list, R.id.activity_coupon_contentview, name));
	}

	/** As Screens.next, keeping the screen's lifecycle so that back() can return to it. */
	protected Activity next(Activity from) {
		Intent intent;
		while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null) return open(intent);
		}
		return null;
	}

	protected Activity open(Intent intent) {
		try {
			ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			c.setup();
			screens.put(c.get(), c);
			quick();
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The user is back on this screen (the one above it closed): it pauses and resumes as on a device. */
	protected void back(Activity to) {
		screens.get(to).pause().resume();
		quick();
	}

	/** Taps the list row showing the text (the list inside the given container). */
	protected static Activity tapRow(Activity a, int container, String text) {
		pick(listIn(a.findViewById(container)), text);
		return a;
	}

	/** Picks the row showing the text in a list that reports item clicks (menus, search results). */
	static void pick(ListView list, String text) {
		list.performItemClick(null, row(list, text), 0);
		quick();
	}

	/** Lets the app's time pass in short steps until the condition holds (at most some seconds). */
	static void until(BooleanSupplier ok) {
		for (int i = 0; i < 200 && !ok.getAsBoolean(); i++) {
			Screens.pass(50);
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** A short pass of time for what a tap does at once (frames, posted work, a local answer). */
	static void quick() {
		int[] n = {0};
		until(() -> n[0]++ >= 6);
	}

	/** The screen comes to show all these texts. */
	static void see(Activity a, String... texts) {
		until(() -> Screens.texts(a).containsAll(Arrays.asList(texts)));
		assertTrue(Screens.texts(a).toString(), Screens.texts(a).containsAll(Arrays.asList(texts)));
	}

	/** The app comes to show this toast. */
	static void toast(String text) {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	static ListView listIn(View v) {
		if (v instanceof ListView && v.isShown()) return (ListView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = listIn(((ViewGroup) v).getChildAt(i));
				if (l != null) return l;
			}
		}
		return null;
	}

	/** The list position (headers included) of the row showing the text, once the list has it. */
	static int row(ListView list, String text) {
		int[] at = {-1};
		until(() -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				if (find(list.getAdapter().getView(i, null, list), text) != null) return (at[0] = i) >= 0;
			}
			return false;
		});
		if (at[0] < 0) throw new AssertionError("no row " + text);
		return at[0];
	}

	/** Taps the row's own click target, as adapters that listen on the row view expect. */
	static void tapAdapterRow(ListView list, String text, int target) {
		int at = row(list, text);
		View row = list.getAdapter().getView(at, null, list);
		(target == 0 ? row : row.findViewById(target)).performClick();
		quick();
	}

	static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null) return t;
			}
		}
		return null;
	}

	static void tapText(View root, String text) {
		TextView t = find(root, text);
		assertNotNull("no " + text, t);
		t.performClick();
		quick();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		quick();
	}

	/** Picks a date days from today in the date dialog the tap opened. */
	static void pickDate(Activity a, int id, int days) {
		tap(a, id);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		quick();
	}

	/** Opens the screen a tap started for a result, lets the test act on it, and hands its result back. */
	void forResult(Activity from, int id, Step step) {
		tap(from, id);
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		Activity picker = open(started.intent);
		step.on(picker);
		shadowOf(from).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		quick();
	}

	interface Step {
		void on(Activity a);
	}
}
