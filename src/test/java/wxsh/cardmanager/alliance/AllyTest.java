package wxsh.cardmanager.alliance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.AppTest;
import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.util.ActivityStack;

/** The way into the business alliance and the steps its tests share. */
abstract class AllyTest extends AppTest {
	/** The alliance menu: 商盟优惠券, 邀请盟友, 商盟盟友, 商盟成果. */
	static final int COUPONS = 0, INVITE = 1, ALLIES = 2, RESULTS = 3;

	/** Each test is a fresh start of the app: no screen of an earlier test is left open. */
	@Before
	public void closeScreens() {
		ActivityStack.getInstance().finishAll();
	}

	/** Logs in as the seeded staff at the store row (0: 文一店, 1: 城西店), waiting for each answer. */
	protected Activity home(int storeRow) {
		Activity login = loginScreen();
		typeLogin(login, STAFF, PASSWORD);
		for (int i = 0; i < 10 && popup() == null; i++) Screens.settle();
		clickRow((ListView) popup().getContentView().findViewById(R.id.view_popupwindow_list_listview), storeRow);
		return next(login);
	}

	/** The screen the given one starts, once the answer it waits for has come. */
	static Activity next(Activity from) {
		for (int i = 0; i < 10 && shadowOf(from).peekNextStartedActivity() == null; i++) Screens.settle();
		return Screens.next(from);
	}

	/** Home → 管理 (the last cell) → 商业联盟: the business alliance menu. */
	static Activity alliance(Activity main) {
		GridView grid = (GridView) main.findViewById(R.id.activity_main_gridview);
		int last = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
		Activity edit = next(main);
		RecyclerView all = (RecyclerView) edit.findViewById(R.id.menu_edit_recycle);
		for (int p = 0; p < all.getAdapter().getItemCount(); p++) {
			all.scrollToPosition(p);
			Screens.settle();
			View cell = all.findViewHolderForAdapterPosition(p).itemView;
			TextView name = (TextView) cell.findViewById(R.id.menu_text);
			if (name != null && "商业联盟".equals(name.getText().toString())) {
				cell.performClick();
				return next(edit);
			}
		}
		throw new AssertionError("no 商业联盟 module");
	}

	/** Switches the merchant home to the store whose name holds the text (the title's store list). */
	static void switchTo(Activity main, String store) {
		main.findViewById(R.id.activity_main_title).performClick();
		ListView stores = (ListView) popup().getContentView().findViewById(R.id.view_popupwindow_list_listview);
		for (int i = 0; i < stores.getAdapter().getCount(); i++) {
			View row = stores.getAdapter().getView(i, null, stores);
			List<String> texts = new ArrayList<>();
			collect(row, texts, null);
			if (texts.toString().contains(store)) {
				clickRow(stores, i);
				return;
			}
		}
		throw new AssertionError("no store " + store);
	}

	/** Taps an entry of the alliance menu. */
	static Activity menu(Activity allianceMain, int entry) {
		RecyclerView grid = (RecyclerView) allianceMain.findViewById(R.id.alliance_main_new_recycleview);
		grid.findViewHolderForAdapterPosition(entry).itemView.performClick();
		return next(allianceMain);
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		Screens.settle();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
		Screens.settle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The row of a pull-to-refresh list for the adapter's item (its header row comes first). */
	static View row(ListView list, int item) {
		return list.getAdapter().getView(item + list.getHeaderViewsCount(), null, list);
	}

	/** Taps the adapter's item of a pull-to-refresh list at its list position (after the header rows). */
	static void tapItem(ListView list, int item) {
		int pos = item + list.getHeaderViewsCount();
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
		Screens.settle();
	}

	/** The texts of the dialog shown last, empty when it is gone. */
	static List<String> dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		List<String> out = new ArrayList<>();
		if (d != null && d.isShowing()) collect(d.getWindow().getDecorView(), out, null);
		return out;
	}

	/** Taps the button of the last dialog that reads label. */
	static void press(String label) {
		List<View> found = new ArrayList<>();
		collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>(), label == null ? null : found);
		for (View v : found) if (label.equals(((TextView) v).getText().toString())) {
			v.performClick();
			Screens.settle();
			return;
		}
		throw new AssertionError("no button " + label + " in " + dialog());
	}

	static void collect(View v, List<String> out, List<View> views) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
			if (views != null) views.add(v);
		}
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out, views);
	}

	/** Calls the stand-in as the app does (a form POST), for what another store does meanwhile. */
	static String api(String path, String form) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
