package wxsh.cardmanager.bill;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import wxsh.cardmanager.AppTest;
import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.beans.ShopItem;

/** Steps of the bill and trustee jobs on the app's screens, and the records they read. */
abstract class BillFlow extends AppTest {
	Activity main;

	/** The screen of a module of the home grid or, when not there, of the 店铺 tab, logged in as the seeded staff at store 1. */
	Activity module(String type) {
		if (main == null) {
			main = loginStaff(0);
			Screens.settle();
		}
		if (tap(main, R.id.activity_main_gridview, type)) return Screens.next(main);
		main.findViewById(R.id.shop).performClick();
		Activity shop = Screens.next(main);
		for (int id : new int[] {R.id.activity_shopping_gridview, R.id.activity_shopping_middlegridview, R.id.activity_shopping_bottomgridview})
			if (tap(shop, id, type)) return Screens.next(shop);
		throw new AssertionError("no module " + type);
	}

	private static boolean tap(Activity a, int grid, String type) {
		GridView g = (GridView) a.findViewById(grid);
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			if (!type.equals(((ShopItem) g.getAdapter().getItem(i)).getModule_type())) continue;
			View cell = g.getAdapter().getView(i, null, g), inner = cell.findViewById(R.id.rela_gridview);
			if (inner != null && inner.hasOnClickListeners()) inner.performClick();
			else g.performItemClick(cell, i, i);
			return true;
		}
		return false;
	}

	/** Taps a view and returns the screen it opens. */
	static Activity open(Activity a, int id) {
		a.findViewById(id).performClick();
		Screens.settle();
		return Screens.next(a);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Rows of a pull-to-refresh list, its header left out. */
	static int rows(Activity a, int id) {
		ListView l = list(a, id);
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	static void tapRow(ListView l, int row) {
		int p = row + l.getHeaderViewsCount();
		l.performItemClick(l.getAdapter().getView(p, null, l), p, p);
		Screens.settle();
	}

	/** Stores a confirmed recharge of the seeded card (vip 1) taken by a staff member. */
	static JsonObject recharge(String id, double money, long time, long staff, long pay, int points) {
		JsonObject o = new JsonObject();
		o.addProperty("store_id", 1);
		o.addProperty("vip_id", 1);
		o.addProperty("member_id", 1);
		o.addProperty("rcorder_id", id);
		o.addProperty("member_name", "王芳");
		o.addProperty("member_phone", MEMBER);
		o.addProperty("money_payable", money);
		o.addProperty("money_payabled", money);
		o.addProperty("total_money", money);
		o.addProperty("free_integral", points);
		o.addProperty("pay_id", pay);
		o.addProperty("staff_id", staff);
		o.addProperty("staff_name", staff == 1 ? "张明" : "李娜");
		o.addProperty("status", 2);
		o.addProperty("add_time", time);
		synchronized (server) {
			return server.db().insert("recharges", o);
		}
	}

	/** Stores an order at a store, of a card (vip 0: a non-member), paid from stored value when stored is set. */
	static JsonObject order(String id, long store, long vip, double money, long time, long staff, int status, boolean stored) {
		JsonObject o = new JsonObject();
		o.addProperty("store_id", store);
		o.addProperty("vip_id", vip);
		o.addProperty("order_id", id);
		o.addProperty("member_name", vip == 0 ? "" : "王芳");
		o.addProperty("member_phone", vip == 0 ? "13700000009" : MEMBER);
		o.addProperty("total_amount", money);
		o.addProperty("amount_payable", money);
		o.addProperty("pay_id", stored ? 0 : 1);
		JsonArray pays = new JsonArray();
		if (stored) {
			JsonObject p = new JsonObject();
			p.addProperty("recharge_id", 1);
			p.addProperty("money", money);
			pays.add(p);
		}
		o.add("other_moneyObj", pays);
		JsonArray items = new JsonArray();
		JsonObject i = new JsonObject();
		i.addProperty("goods_id", 1);
		i.addProperty("goods_name", "普通洗车");
		i.addProperty("qty", 1);
		i.addProperty("price", money);
		i.addProperty("total_price", money);
		items.add(i);
		o.add("Items", items);
		o.addProperty("staff_id", staff);
		o.addProperty("staff_name", staff == 1 ? "张明" : "李娜");
		o.addProperty("status", status);
		o.addProperty("add_time", time);
		synchronized (server) {
			return server.db().insert("orders", o);
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static boolean shown(Activity a, String text) {
		return Screens.texts(a).contains(text);
	}
}
