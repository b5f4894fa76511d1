package wxsh.cardmanager.member;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.AppTest;
import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;

/** Steps of the member side: the card wallet reached by logging in as the seeded member. */
abstract class MemberTest extends AppTest {

	/** Logs in as the member and opens the first card of the wallet. */
	Activity openCard() {
		return openCard(loginMember());
	}

	/** Opens the first card of the wallet. */
	static Activity openCard(Activity home) {
		ListView cards = list(home);
		cards.getAdapter().getView(cards.getHeaderViewsCount(), null, cards).findViewById(R.id.listview_cardpark_item_cardpackageview).performClick();
		return Screens.next(home);
	}

	/** Taps a view and opens the screen it starts. */
	static Activity tap(Activity a, int id) {
		a.findViewById(id).performClick();
		Screens.settle();
		return Screens.next(a);
	}

	/** Taps the shown view whose text starts with the given one and opens the screen it starts. */
	static Activity tapText(Activity a, String text) {
		View v = find(a.getWindow().getDecorView(), text);
		if (v == null) throw new AssertionError("no \"" + text + "\" in " + Screens.texts(a));
		v.performClick();
		Screens.settle();
		return Screens.next(a);
	}

	static View find(View v, String text) {
		if (!v.isShown()) return null;
		if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		}
		return null;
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

	/** Pulls the shown list up (load more) and lets the answer come in. */
	static void loadMore(Activity a) {
		shown(a.getWindow().getDecorView()).setLoadingMore();
		Screens.settle();
	}

	/** Each row of a list (after its header rows) as the texts it shows, joined by spaces. */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			List<String> t = new ArrayList<>();
			texts(list.getAdapter().getView(i, null, list), t);
			out.add(String.join(" ", t));
		}
		return out;
	}

	private static void texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}

	/** Taps the entry with this text in the popup window shown last. */
	static void popupTap(String text) {
		View v = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
		if (v == null) throw new AssertionError("no \"" + text + "\" in the popup");
		v.performClick();
		Screens.settle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Stores a record as the merchant side would, e.g. record("orders", "{vip_id:1, ...}"). */
	static JsonObject record(String coll, String json) {
		synchronized (server) {
			return server.db().insert(coll, new JsonParser().parse(json).getAsJsonObject());
		}
	}
}
