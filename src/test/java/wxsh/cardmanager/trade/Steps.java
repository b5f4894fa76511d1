package wxsh.cardmanager.trade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.AppTest;
import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.beans.ShopItem;

/** Steps the trade photo, feedback and web view tests share. */
abstract class Steps extends AppTest {
	/** 交易查询 (module 302) on the home grid: the members to photograph a trade for. */
	Activity tradeList() {
		Activity main = loginStaff(0);
		GridView grid = (GridView) main.findViewById(R.id.activity_main_gridview);
		grid.performItemClick(grid.getAdapter().getView(7, null, grid), 7, 7);
		return next(main);
	}

	/** The trade photo screen for the first member of 交易查询. */
	Activity camera() {
		Activity trad = tradeList();
		clickRow(list(trad, R.id.activity_tradlist_listview), 1);
		return next(trad);
	}

	/** On the 店铺 tab of the home, taps the module of the given type in the given grid and opens its screen. */
	static Activity shopModule(Activity main, int grid, String type) {
		main.findViewById(R.id.shop).performClick();
		Activity shop = next(main);
		GridView g = (GridView) shop.findViewById(grid);
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			if (type.equals(((ShopItem) g.getAdapter().getItem(i)).getModule_type())) {
				g.getAdapter().getView(i, null, g).findViewById(R.id.rela_gridview).performClick();
				Screens.settle();
				return next(shop);
			}
		}
		throw new AssertionError("no module " + type);
	}

	/** The screen the given one starts, once the answer it waits for has come. */
	static Activity next(Activity from) {
		for (int i = 0; i < 10 && shadowOf(from).peekNextStartedActivity() == null; i++) Screens.settle();
		return Screens.next(from);
	}

	/** Taps a view and opens the screen it starts. */
	static Activity tap(Activity a, int id) {
		a.findViewById(id).performClick();
		Screens.settle();
		return next(a);
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).isShown();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The list inside a pull-to-refresh view. */
	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The list of the tab shown now. */
	static ListView shownList(Activity a) {
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
			if (f.isVisible()) return ((PullToRefreshListView) f.getView().findViewById(R.id.fragment_pulltorefresh_listview)).getRefreshableView();
		throw new AssertionError("no tab shown");
	}

	/** The texts of a list's rows (the header row left out), each row's texts joined by spaces. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			List<String> t = new ArrayList<>();
			collect(list.getAdapter().getView(i, null, list), t);
			out.add(String.join(" ", t));
		}
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** The user comes back to a screen that another covered. */
	static void returnTo(Activity activity) {
		ActivityController<?> c = ReflectionHelpers.getField(shadowOf(activity), "controller");
		c.pause().stop().restart().start().resume();
		Screens.settle();
	}

	/** A screen that asked for a result gets the one the other screen set, and comes back. */
	static void answer(Activity asker, Activity answerer) {
		Intent request = answerer.getIntent();
		shadowOf(asker).receiveResult(request, shadowOf(answerer).getResultCode(), shadowOf(answerer).getResultIntent());
		Screens.settle();
	}

	/** The first shown view of the given type (and text, when given) under a view. */
	static View find(View v, Class<?> type, String text) {
		if (!v.isShown()) return null;
		if (type.isInstance(v) && (text == null || ((TextView) v).getText().toString().equals(text))) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), type, text);
				if (f != null) return f;
			}
		}
		return null;
	}

	/** Taps the dialog's button of the given text and lets the screen answer. */
	static void press(Dialog d, String text) {
		View b = find(d.getWindow().getDecorView(), TextView.class, text);
		if (b == null) throw new AssertionError("no " + text + " in the dialog");
		b.performClick();
		Screens.settle();
	}

	/** A picture of the given size, as the camera or the album would leave it. */
	static File picture(File file, int width, int height) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(30, 120, 200));
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}
}
