package wxsh.cardmanager.shop;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import wxsh.cardmanager.AppTest;
import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.beans.ShopItem;

/** Steps the store-management tests share: the way in, the 店铺 tab's modules, dialogs, results and pictures. */
abstract class ShopTest extends AppTest {
	/** Logs in as the seeded staff account at the given store row and returns the merchant home. */
	protected Activity home(int storeRow) {
		return home(STAFF, storeRow);
	}

	/** Logs in with the account; a choice of stores is answered with the given row. */
	protected Activity home(String phone, int storeRow) {
		Activity login = loginScreen();
		typeLogin(login, phone, PASSWORD);
		for (int i = 0; i < 10 && popup() == null && shadowOf(login).peekNextStartedActivity() == null; i++) Screens.settle();
		if (popup() != null) clickRow((ListView) popup().getContentView().findViewById(R.id.view_popupwindow_list_listview), storeRow);
		return waitNext(login);
	}

	/** 我的 → 退出: the login screen. */
	static Activity logout(Activity main) {
		main.findViewById(R.id.setup).performClick();
		Activity mine = Screens.next(main);
		tap(mine, R.id.activity_safety_exitview);
		return Screens.next(mine);
	}

	/** The screen the given one starts, once the answer it waits for has come. */
	static Activity waitNext(Activity from) {
		for (int i = 0; i < 10 && shadowOf(from).peekNextStartedActivity() == null; i++) Screens.settle();
		return Screens.next(from);
	}

	/** Opens the 店铺 tab and taps the module of the given type there; returns the screen it opens. */
	static Activity module(Activity main, String type) {
		main.findViewById(R.id.shop).performClick();
		Activity shop = Screens.next(main);
		for (int id : new int[] {R.id.activity_shopping_gridview, R.id.activity_shopping_middlegridview, R.id.activity_shopping_bottomgridview}) {
			GridView grid = (GridView) shop.findViewById(id);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				if (!type.equals(((ShopItem) grid.getAdapter().getItem(i)).getModule_type())) continue;
				View cell = grid.getAdapter().getView(i, null, grid).findViewById(R.id.rela_gridview);
				if (cell != null && cell.hasOnClickListeners()) cell.performClick();
				else grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				return waitNext(shop);
			}
		}
		throw new AssertionError("no module " + type);
	}

	/** The user comes back to a screen that another covered: it stops, restarts and resumes. */
	static void returnTo(Activity activity) {
		ActivityController<?> c = ReflectionHelpers.getField(shadowOf(activity), "controller");
		c.pause().stop().restart().start().resume();
		Screens.settle();
	}

	/** A tap the screen answers by itself (no request): only the app's queued work runs. */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A tap that sends a request: the answer is waited for. */
	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		Screens.settle();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The list inside a pull-to-refresh list of the screen. */
	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Taps a row view of a list whose rows take their own taps (row = adapter position, header included). */
	static void tapRow(ListView list, int row) {
		list.getAdapter().getView(row, null, list).performClick();
	}

	/** Taps the button of the latest dialog that shows the given text. */
	static void tapDialog(String label) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		View b = find(d.getWindow().getDecorView(), label);
		assertNotNull("no button " + label, b);
		b.performClick();
		Screens.settle();
	}

	/** The view that takes taps and shows the label, under v. */
	static View find(View v, String label) {
		if (v instanceof TextView && v.hasOnClickListeners() && label.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), label);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** Hands the screen the result of the screen it started last for a result; returns the request code. */
	static int result(Activity a, int code, Intent data) {
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertNotNull("nothing started for a result", started);
		shadowOf(a).receiveResult(started.intent, code, data);
		Screens.settle();
		return started.requestCode;
	}

	/** Opens the screen a started for a result, lets the user work in it, then hands its result back to a. */
	interface Steps {
		void run(Activity child) throws Exception;
	}

	static void pick(Activity a, Steps steps) throws Exception {
		IntentForResult started = shadowOf(a).peekNextStartedActivityForResult();
		assertNotNull("nothing started for a result", started);
		Activity child = Screens.open(started.intent);
		steps.run(child);
		assertNotNull("no result", shadowOf(child).getResultIntent());
		shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The user picks a picture from the album in the popup the screen showed, and the crop screen
	 * gives back its file: the two results the code expects (802 with the picture's Uri, 803 with
	 * the cropped file's path).
	 */
	static File photo(Activity a, String name) throws IOException {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366CC);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		popup().getContentView().findViewById(R.id.view_popupwindow_photograpg_local).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		result(a, Activity.RESULT_OK, new Intent().putExtra("path", f.getPath()));
		return f;
	}
}
