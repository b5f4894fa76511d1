package wxsh.cardmanager.coupon;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import wxsh.cardmanager.AppTest;
import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.beans.ShopItem;

/** Steps of the coupon jobs: the way in from the merchant home, and taps on what a screen shows. */
abstract class CouponSteps extends AppTest {
	protected Activity main;

	/** Logs in at store 1 and opens 优惠券 (module 400) from the home grid. */
	protected Activity coupons() {
		if (main == null) main = loginStaff(0);
		GridView grid = main.findViewById(R.id.activity_main_gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("400".equals(((ShopItem) grid.getAdapter().getItem(i)).getModule_type())) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return Screens.next(main);
			}
		}
		throw new AssertionError("no 优惠券 module on the home grid");
	}

	/** The published coupon of that name, opened from the 发布 tab. */
	protected Activity details(String name) {
		Activity list = coupons();
		return Screens.next(tapRow(list, R.id.activity_coupon_contentview, name));
	}

	/** Taps the list row showing the text (the list inside the given container). */
	protected static Activity tapRow(Activity a, int container, String text) {
		ListView list = listIn(a.findViewById(container));
		clickRow(list, row(list, text));
		return a;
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

	/** The list position (headers included) of the row showing the text. */
	static int row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (find(list.getAdapter().getView(i, null, list), text) != null) return i;
		}
		throw new AssertionError("no row " + text);
	}

	/** Taps the row's own click target, as adapters that listen on the row view expect. */
	static void tapAdapterRow(ListView list, String text, int target) {
		View row = list.getAdapter().getView(row(list, text), null, list);
		(target == 0 ? row : row.findViewById(target)).performClick();
		Screens.settle();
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
		Screens.settle();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		Screens.settle();
	}

	/** Picks a date days from today in the date dialog the tap opened. */
	static void pickDate(Activity a, int id, int days) {
		tap(a, id);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle();
	}

	/** Opens the screen a tap started for a result, lets the test act on it, and hands its result back. */
	static void forResult(Activity from, int id, Step step) {
		tap(from, id);
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		Activity picker = Screens.open(started.intent);
		step.on(picker);
		shadowOf(from).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		Screens.settle();
	}

	interface Step {
		void on(Activity a);
	}
}
