/*
 * Shared steps for the goods and package tests, built on ShopTest's screen helpers. offered walks
 * from the home to the seeded member's recharge screen and reads the package names it lists,
 * closing the screens again afterwards. The other steps open the package editor, find a tab's list
 * in the product manage screen, count rows without headers, pick card types and goods in their
 * pickers, and turn a package's Items array into comparable strings.
 */
package wxsh.cardmanager.shop;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.fragment.updata.PackagesFragment;

/** Steps of the goods and package screens: their tabs, pickers and what they show or store. */
abstract class ProductSteps extends ShopTest {
	/** The names of the packages the recharge screen offers the seeded member (开卡/充值 → the member). */
	static List<String> offered(Activity main) {
		// The recharge button leads to a member list, and row 1 there is the seeded member.
		click(main, R.id.activity_main_recharge);
		Activity members = Screens.next(main);
		clickRow(list(members, R.id.activity_opencard_listview), 1);
		Activity recharge = Screens.next(members);
		ListView list = (ListView) recharge.findViewById(R.id.activity_recharge_listview);
		List<String> names = new ArrayList<>();
		// A recharge list with no adapter gives an empty list of names instead of failing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(((android.widget.TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.listview_rechargelist_item_name)).getText().toString());
		}
		// Both screens this step opened are finished, so main is left on top for the caller's
		// later steps.
		recharge.finish();
		members.finish();
		return names;
	}

	/** 充值套餐 → 套餐 tab → 添加. */
	static Activity packageEditor(Activity main) {
		// The packages tab is selected before add, so add opens the package editor rather than the
		// goods editor.
		Activity pm = module(main, "205");
		click(pm, R.id.activity_productmanage_packages);
		click(pm, R.id.activity_productmanage_add);
		return Screens.next(pm);
	}

	/**
	 * Checks the packages radio button directly, then settles so the fragment has switched before
	 * its list is looked up.
	 */
	static ListView packages(Activity pm) {
		((android.widget.RadioButton) pm.findViewById(R.id.activity_productmanage_packages)).setChecked(true);
		Screens.settle();
		return tabList(pm, PackagesFragment.class);
	}

	/**
	 * Returns the inner ListView of the first added fragment that is an instance of the given
	 * class, and fails with an AssertionError when none is found.
	 */
	static ListView tabList(Activity pm, Class<? extends Fragment> tab) {
		for (Fragment f : ((FragmentActivity) pm).getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) return ((com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView) f.getView().findViewById(R.id.fragment_pulltorefresh_listview)).getRefreshableView();
		}
		throw new AssertionError("no " + tab);
	}

	/**
	 * Header rows are not counted: for example, 4 adapter items with 1 header give 3 rows.
	 */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	/** Picks both card types of the store in the card-type picker. */
	static void cards(Activity edit, int view) throws Exception {
		edit.findViewById(view).performClick();
		pick(edit, rang -> {
			ListView l = list(rang, R.id.activity_rang_listview);
			// Rows 1 and 2 are the store's two card types, which end up stored as cardtype_ids
			// 1,2.
			tapRow(l, 1);
			tapRow(l, 2);
			click(rang, R.id.activity_rang_saveview);
		});
	}

	/** Picks one of the store's goods (row counts from 1) in the goods picker. */
	static void goods(Activity edit, int view, int row) throws Exception {
		edit.findViewById(view).performClick();
		pick(edit, sel -> {
			tapRow(list(sel, R.id.activity_product_itemselected_listview), row);
			click(sel, R.id.activity_product_itemselected_saveview);
		});
	}

	/**
	 * Renders each item as name×qty=total/is_gift, with the total to two decimals, for example
	 * 普通洗车×2=50.00/0.
	 */
	static List<String> items(JsonObject p) {
		List<String> l = new ArrayList<>();
		JsonArray a = p.getAsJsonArray("Items");
		for (int i = 0; i < a.size(); i++) {
			JsonObject o = a.get(i).getAsJsonObject();
			l.add(o.get("goods_name").getAsString() + "×" + o.get("qty").getAsInt() + "=" + String.format("%.2f", o.get("total_price").getAsDouble()) + "/" + o.get("is_gift").getAsInt());
		}
		return l;
	}
}
