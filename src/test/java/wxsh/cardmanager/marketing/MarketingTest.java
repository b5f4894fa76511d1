package wxsh.cardmanager.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import wxsh.cardmanager.AppTest;
import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.beans.ShopItem;

/** Steps of the marketing screens: the home grid's modules, the 营销 tab, pickers and the album. */
abstract class MarketingTest extends AppTest {

	/** Lets a second of app time pass while the stand-in on this machine answers (Screens.settle lets two). */
	static void idle() {
		for (int i = 0; i < 20; i++) {
			Screens.pass(50);
			sleep();
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(30);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The screen the given one started next (waiting up to 3 s for it), opened as Android would. */
	static Activity next(Activity from) {
		for (int n = 0; n < 40; n++) {
			for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
				if (i.getComponent() != null) {
					try {
						Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
						idle();
						return a;
					} catch (ClassNotFoundException e) {
						throw new AssertionError(e);
					}
				}
			}
			Screens.pass(50);
			sleep();
		}
		return null;
	}

	/** The merchant home after the seeded staff logs in at the first store, waiting for a slow answer. */
	protected Activity staff() {
		Activity login = loginScreen();
		typeLogin(login, STAFF, PASSWORD);
		for (int n = 0; n < 40 && popup() == null; n++) idle();
		choose(0);
		return next(login);
	}

	/** Taps a row of a list and lets the screen answer. */
	static void row(ListView list, int row) {
		list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
		idle();
	}

	/** Taps the home grid's module of the given type and returns the screen it opens. */
	static Activity module(Activity main, String type) {
		AdapterView<?> grid = main.findViewById(R.id.activity_main_gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (type.equals(((ShopItem) grid.getAdapter().getItem(i)).getModule_type())) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return next(main);
			}
		}
		throw new AssertionError("no module " + type);
	}

	/** The 营销 tab of the bottom bar. */
	static Activity marketingTab(Activity main) {
		main.findViewById(R.id.marketing).performClick();
		return next(main);
	}

	/** Taps a view and returns the screen it opens. */
	static Activity tap(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
		return next(a);
	}

	/** Taps a row of the last list popup (filters, title menus). */
	static void choose(int row) {
		row((ListView) popup().getContentView().findViewById(R.id.view_popupwindow_list_listview), row);
	}

	/** Picks a date, then a time, in the date and time dialogs the view opens. */
	static void pickTime(Activity a, int viewId, Calendar at) {
		a.findViewById(viewId).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
		press(date);
		Dialog time = ShadowDialog.getLatestDialog();
		if (time instanceof TimePickerDialog) {
			((TimePickerDialog) time).updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
			press(time);
		}
	}

	static void press(Dialog d) {
		((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Card types picked in the range screen the view opens (rows as listed), handed back to the caller. */
	static void pickCardTypes(Activity a, int viewId, int... rows) {
		Activity range = tap(a, viewId);
		ListView list = ((PullToRefreshListView) range.findViewById(R.id.activity_rang_listview)).getRefreshableView();
		for (int row : rows) list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list).performClick();
		range.findViewById(R.id.activity_rang_saveview).performClick();
		giveBack(a, range);
	}

	/** Hands the result the opened screen finished with back to the screen that started it. */
	static void giveBack(Activity host, Activity opened) {
		shadowOf(host).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
		idle();
	}

	/** The album: the picture the user chooses in the gallery the screen asked for, cropped in the app's cropper. */
	static void album(Activity host, int pictureViewId) throws IOException {
		album(host, host.findViewById(pictureViewId));
	}

	static void album(Activity host, View picture) throws IOException {
		picture.performClick();
		popup().getContentView().findViewById(R.id.view_popupwindow_photograpg_local).performClick();
		Intent pick = null;
		for (Intent i; (i = shadowOf(host).getNextStartedActivity()) != null;) if (Intent.ACTION_PICK.equals(i.getAction())) pick = i;
		assertNotNull("gallery asked for", pick);
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album" + System.nanoTime() + ".png");
		Bitmap b = Bitmap.createBitmap(700, 310, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(0xE0, 0x40, 0x30));
		try (FileOutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		idle();
		Activity crop = next(host);
		assertEquals("ShearImageActivity", crop.getClass().getSimpleName());
		crop.findViewById(R.id.act_shearimage_save).performClick();
		idle();
		giveBack(host, crop);
	}

	/** A view and all views under it. */
	static List<View> views(View root) {
		List<View> all = new ArrayList<>();
		all.add(root);
		for (int n = 0; n < all.size(); n++)
			if (all.get(n) instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) all.get(n)).getChildCount(); i++) all.add(((ViewGroup) all.get(n)).getChildAt(i));
		return all;
	}

	/** The list of the screen's first pull-to-refresh list. */
	static ListView refreshList(Activity a) {
		for (View v : views(a.getWindow().getDecorView())) if (v instanceof PullToRefreshListView) return ((PullToRefreshListView) v).getRefreshableView();
		throw new AssertionError("no list");
	}

	/** The shown texts of the rows of a list. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			for (View v : views(list.getAdapter().getView(i, null, list)))
				if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
		return out;
	}

	/** Taps the dialog's button of the given text. */
	static void press(Dialog d, String text) {
		for (View v : views(d.getWindow().getDecorView())) if (v instanceof Button && text.contentEquals(((Button) v).getText())) v.performClick();
		idle();
	}
}
