package wxsh.cardmanager.members;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import org.robolectric.shadows.ShadowToast;

import java.util.function.Supplier;

import wxsh.cardmanager.AppTest;
import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;

/** Steps into the member and card-type screens the way a staff user goes, and what they show. */
public abstract class MemberScreens extends AppTest {

	/**
	 * Logs in as the seeded staff at store 1 as AppTest.loginStaff does, giving the network more
	 * time where a cold start is slow.
	 */
	protected Activity home() {
		Activity login = loginScreen();
		if (login == null || login.findViewById(R.id.activity_login_phone) == null)
			throw new AssertionError("not the login screen: " + login);
		typeLogin(login, STAFF, PASSWORD);
		PopupWindow stores = await(AppTest::popup);
		clickRow((ListView) stores.getContentView().findViewById(R.id.view_popupwindow_list_listview), 0);
		return await(() -> Screens.next(login));
	}

	/** Lets app time pass until the value is there (not null, not false), for at most about 20 s. */
	protected static <T> T await(Supplier<T> value) {
		T v = value.get();
		for (int i = 0; i < 15 && (v == null || Boolean.FALSE.equals(v)); i++) {
			Screens.settle();
			v = value.get();
		}
		return v;
	}

	/** The merchant home reached by members() or cardTypes(). */
	protected Activity main;

	/** Logs in at store 1 and taps 会员管理 (module 209) in the home grid. */
	protected Activity members() {
		main = home();
		return module("会员管理");
	}

	/** Opens the seeded member's detail from the member list (row 0 loading header, row 1 the chart). */
	protected Activity detail() {
		Activity users = members();
		return row(users, list(users, R.id.view_pulltorefresh_swipemenulistview), 2);
	}

	/** Taps the member list's search line and types into the search popup. */
	protected static PopupWindow search(Activity users, String text) {
		users.findViewById(R.id.view_userinfor_headview_searchinfo).performClick();
		PopupWindow pop = popup();
		((EditText) pop.getContentView().findViewById(R.id.view_popupwindow_membersearch_searchinfo)).setText(text);
		Screens.settle();
		return pop;
	}

	/** Taps a module of the home grid and opens its screen. */
	protected Activity module(String name) {
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.activity_main_gridview);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			if (texts(item).contains(name)) {
				grid.performItemClick(item, i, grid.getItemIdAtPosition(i));
				return Screens.next(main);
			}
		}
		throw new AssertionError("no " + name + " in the home grid");
	}

	/** Logs in at store 1 and goes 我的 → 会员卡类. */
	protected Activity cardTypes() {
		main = home();
		main.findViewById(R.id.setup).performClick();
		Activity safety = Screens.next(main);
		safety.findViewById(R.id.activity_safety_absorb).performClick();
		return Screens.next(safety);
	}

	/** Taps a view and opens the screen it starts. */
	protected static Activity tap(Activity from, int id) {
		from.findViewById(id).performClick();
		Screens.settle();
		return Screens.next(from);
	}

	/** Taps the list row (headers counted) and opens the screen it starts. */
	protected static Activity row(Activity from, ListView list, int row) {
		clickRow(list, row);
		return Screens.next(from);
	}

	/** Hands the result of a screen opened for a result back to the screen that opened it. */
	protected static void result(Activity from, Activity child) {
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		Screens.settle();
	}

	/** The list inside a pull-to-refresh view (its row 0 is the loading header). */
	protected static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Taps the first shown view under root whose text is the given one. */
	protected static void click(View root, String text) {
		View v = find(root, text);
		if (v == null) throw new AssertionError("no " + text + " in " + texts(root));
		v.performClick();
		Screens.settle();
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** The shown texts of a screen, joined. */
	protected static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** The texts shown by a view and its children. */
	protected static String texts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
	}

	/** The texts of every row of a list (headers included), built by its adapter. */
	protected static String rows(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) b.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
		return b.toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
