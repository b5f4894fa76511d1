package wxsh.cardmanager.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import wxsh.cardmanager.AppTest;
import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.beans.ShopItem;
import wxsh.cardmanager.module.ModuleIconMapper;

/** The way into a module of the merchant home (every module put on the home grid), and taps on what it shows. */
abstract class ModuleTest extends AppTest {
	protected Activity main;

	/** Logs in with the account, picks the store row when asked, and returns the merchant home. */
	protected Activity home(String phone, int storeRow) {
		ModuleIconMapper.getInstance().saveHomeItems(ModuleIconMapper.getInstance().getAllItems());
		Activity login = loginScreen();
		typeLogin(login, phone, PASSWORD);
		for (int i = 0; i < 10 && popup() == null && shadowOf(login).peekNextStartedActivity() == null; i++) Screens.settle();
		if (popup() != null) clickRow((ListView) popup().getContentView().findViewById(R.id.view_popupwindow_list_listview), storeRow);
		return main = waitNext(login);
	}

	/** The seeded staff at store 1 taps the home cell of the module type: the screen it opens. */
	protected Activity module(String type) {
		home(STAFF, 0);
		tapModule(type);
		return waitNext(main);
	}

	protected void tapModule(String type) {
		GridView grid = (GridView) main.findViewById(R.id.activity_main_gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (type.equals(((ShopItem) grid.getAdapter().getItem(i)).getModule_type())) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				Screens.settle();
				return;
			}
		}
		throw new AssertionError("no module " + type);
	}

	/** The screen the given one starts, once the answer it waits for has come. */
	static Activity waitNext(Activity from) {
		for (int i = 0; i < 10 && shadowOf(from).peekNextStartedActivity() == null; i++) Screens.settle();
		return Screens.next(from);
	}

	/** The screen a tap started (requests to the system passed over), or null. */
	static android.content.Intent started(Activity from) {
		android.content.Intent i;
		while ((i = shadowOf(from).getNextStartedActivity()) != null && i.getComponent() == null) {
			// a permission request
		}
		return i;
	}

	/** The user comes back to a screen that another covered. */
	static void returnTo(Activity a) {
		ActivityController<?> c = ReflectionHelpers.getField(shadowOf(a), "controller");
		c.pause().stop().restart().start().resume();
		Screens.settle();
	}

	/** The text views of a showing dialog holding the text, or an empty list. */
	static ArrayList<View> inDialog(String text) {
		ArrayList<View> found = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		}
		return found;
	}

	/** Taps the button of a showing dialog that reads the label. */
	static void dialogButton(String label) {
		ArrayList<View> found = inDialog(label);
		found.get(found.size() - 1).performClick();
		Screens.settle();
	}

	/** Taps the item of a RecyclerView at the position. */
	static void tapItem(RecyclerView list, int position) {
		list.scrollToPosition(position);
		Screens.settle();
		list.findViewHolderForAdapterPosition(position).itemView.performClick();
		Screens.settle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		Screens.settle();
	}

	static boolean shown(String toast) {
		return ShadowToast.showedToast(toast);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts of a list's rows, as shown. */
	static ArrayList<String> rows(ListView list) {
		ArrayList<String> l = new ArrayList<>();
		ListAdapter a = list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			if (row instanceof TextView) l.add(((TextView) row).getText().toString());
			else l.add(((TextView) row.findViewById(android.R.id.text1)).getText() + "|" + ((TextView) row.findViewById(android.R.id.text2)).getText());
		}
		return l;
	}

	/** A row of a list with its own row layout: the texts of the given views, joined by "|". */
	static String cells(ListView list, int row, int... ids) {
		ListAdapter a = list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		View v = a.getView(row, null, list);
		StringBuilder b = new StringBuilder();
		for (int id : ids) b.append(b.length() == 0 ? "" : "|").append(((TextView) v.findViewById(id)).getText());
		return b.toString();
	}
}
