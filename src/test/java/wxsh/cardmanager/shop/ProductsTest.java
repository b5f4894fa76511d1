package wxsh.cardmanager.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.fragment.updata.PackagesFragment;
import wxsh.cardmanager.ui.fragment.updata.ProductFragment;

/** Goods and packages (产品包装管理): goods add/edit/delete; the three package types; shelving; packages at recharge. */
public class ProductsTest extends ShopTest {
	@Test
	public void addEditDeleteGoods() throws Exception {
		Activity pm = module(home(0), "204");
		ListView goods = tabList(pm, ProductFragment.class);
		assertEquals(3, rows(goods));
		tap(pm, R.id.activity_productmanage_add);
		Activity edit = Screens.next(pm);
		type(edit, R.id.activity_productedit_productname, "精洗");
		type(edit, R.id.activity_productedit_price, "60");
		type(edit, R.id.activity_productedit_unitname, "次");
		type(edit, R.id.activity_productedit_integral, "6");
		type(edit, R.id.activity_productedit_remark, "内外精洗");
		tap(edit, R.id.activity_productedit_starttime_any);
		tap(edit, R.id.activity_productedit_endtime_any);
		edit.findViewById(R.id.activity_productedit_img).performClick();
		photo(edit, "wash");
		tap(edit, R.id.activity_productedit_save);
		assertTrue(edit.isFinishing());
		JsonObject g = server.db().first("goods", "goods_name", "精洗");
		assertEquals("60.0|次|6|1", g.get("goods_price").getAsDouble() + "|" + g.get("unit_name").getAsString() + "|"
				+ g.get("goods_integral").getAsString() + "|" + g.get("store_id").getAsString());
		assertTrue(g.get("thumb").getAsString().endsWith(".png"));
		returnTo(pm);
		assertEquals(4, rows(goods));

		clickRow(goods, 1);
		edit = Screens.next(pm);
		assertEquals("普通洗车|30.0", text(edit, R.id.activity_productedit_productname) + "|" + text(edit, R.id.activity_productedit_price));
		type(edit, R.id.activity_productedit_price, "35");
		type(edit, R.id.activity_productedit_unitname, "辆");
		tap(edit, R.id.activity_productedit_save);
		g = server.db().get("goods", 1);
		assertEquals("35.0|辆", g.get("goods_price").getAsDouble() + "|" + g.get("unit_name").getAsString());
		returnTo(pm);

		goods.getOnItemLongClickListener().onItemLongClick(goods, null, 3, 3);
		tapDialog("狠心下架");
		assertEquals(null, server.db().get("goods", 3));
		assertEquals(3, rows(goods));
	}

	/** Buy-and-gift: billed goods at a discount price and count, gift goods free; it sells at the billed total. */
	@Test
	public void buyAndGiftPackage() throws Exception {
		Activity edit = packageEditor(home(0));
		type(edit, R.id.fragment_buygift_name, "洗车买二送一");
		type(edit, R.id.fragment_buygift_desc, "洗两次送玻璃水");
		type(edit, R.id.fragment_buygift_giftIntegral, "5");
		cards(edit, R.id.fragment_buygift_memberView);
		goods(edit, R.id.fragment_buygift_addItem, 1);
		ListView billed = (ListView) edit.findViewById(R.id.fragment_buygift_addListview);
		View row = billed.getAdapter().getView(0, null, billed);
		((EditText) row.findViewById(R.id.listview_buygiftaddlist_item_discountprice)).setText("25");
		row.findViewById(R.id.listview_buygiftaddlist_item_add).performClick();
		goods(edit, R.id.fragment_buygift_giftItem, 3);
		tap(edit, R.id.fragment_buygift_save);
		assertTrue(edit.isFinishing());
		JsonObject p = server.db().first("packages", "package_name", "洗车买二送一");
		assertEquals("001|50.0|1,2|5|1", p.get("type").getAsString() + "|" + p.get("money").getAsDouble() + "|"
				+ p.get("cardtype_ids").getAsString() + "|" + p.get("points").getAsString() + "|" + p.get("is_sale").getAsString());
		assertEquals(List.of("普通洗车×2=50.00/0", "玻璃水×1=0.00/1"), items(p));
	}

	@Test
	public void storedValueAndTimedPackages() throws Exception {
		Activity main = home(0);
		Activity edit = packageEditor(main);
		tap(edit, R.id.activity_packagesedit_storeValue);
		type(edit, R.id.fragment_stroevalue_packagename, "充1000送150");
		type(edit, R.id.fragment_stroevalue_desc, "储值九折洗车");
		type(edit, R.id.fragment_stroevalue_giftIntegral, "100");
		type(edit, R.id.fragment_stroevalue_inputMoney, "1000");
		type(edit, R.id.fragment_stroevalue_sendMoney, "150");
		cards(edit, R.id.fragment_stroevalue_memberView);
		goods(edit, R.id.fragment_stroevalue_addItem, 1);
		ListView discounts = (ListView) edit.findViewById(R.id.fragment_stroevalue_addStoreList);
		((EditText) discounts.getAdapter().getView(0, null, discounts).findViewById(R.id.listview_storevaluelist_item_discount)).setText("9");
		tap(edit, R.id.fragment_stroevalue_save);
		JsonObject p = server.db().first("packages", "package_name", "充1000送150");
		assertEquals("002|1000.0|150", p.get("type").getAsString() + "|" + p.get("money").getAsDouble() + "|" + p.get("give_var").getAsString());
		assertEquals(List.of("普通洗车×1=27.00/0"), items(p));

		edit = packageEditor(main);
		tap(edit, R.id.activity_packagesedit_timing);
		type(edit, R.id.fragment_timing_packagename, "洗车年卡");
		type(edit, R.id.fragment_timing_desc, "一年不限次洗车");
		type(edit, R.id.fragment_timing_giftIntegral, "120");
		type(edit, R.id.fragment_timing_inputMonth, "12");
		type(edit, R.id.fragment_timing_sendDay, "30");
		type(edit, R.id.fragment_timing_packagePrice, "1200");
		cards(edit, R.id.fragment_timing_memberView);
		goods(edit, R.id.fragment_timing_addItem, 1);
		tap(edit, R.id.fragment_timing_save);
		p = server.db().first("packages", "package_name", "洗车年卡");
		assertEquals("003|1200.0|12|30", p.get("type").getAsString() + "|" + p.get("money").getAsDouble() + "|"
				+ p.get("condition_var").getAsString() + "|" + p.get("give_var").getAsString());
		assertEquals(List.of("普通洗车×1=30.00/0"), items(p));
	}

	/** A package taken off sale is no longer offered at recharge; put back on sale, it is again. */
	@Test
	public void shelveAndUnshelvePackagesOfferedAtRecharge() throws Exception {
		Activity main = home(0);
		assertTrue(offered(main).contains("洗车10次卡"));
		Activity pm = module(main, "205");
		ListView list = packages(pm);
		assertEquals("洗车10次卡", ((android.widget.TextView) list.getAdapter().getView(2, null, list)
				.findViewById(R.id.listview_packageslist_item_packageName)).getText().toString());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		tapDialog("确定");
		assertEquals(0, server.db().get("packages", 2).get("is_sale").getAsInt());
		assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.listview_packageslist_item_shelves).getVisibility());
		assertFalse(offered(main).contains("洗车10次卡"));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		tapDialog("确定");
		assertEquals(1, server.db().get("packages", 2).get("is_sale").getAsInt());
		assertTrue(offered(main).contains("洗车10次卡"));
	}

	/** The names of the packages the recharge screen offers the seeded member (开卡/充值 → the member). */
	private static List<String> offered(Activity main) {
		tap(main, R.id.activity_main_recharge);
		Activity members = Screens.next(main);
		clickRow(list(members, R.id.activity_opencard_listview), 1);
		Activity recharge = Screens.next(members);
		ListView list = (ListView) recharge.findViewById(R.id.activity_recharge_listview);
		List<String> names = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(((android.widget.TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.listview_rechargelist_item_name)).getText().toString());
		}
		recharge.finish();
		members.finish();
		return names;
	}

	/** 充值套餐 → 套餐 tab → 添加. */
	private static Activity packageEditor(Activity main) {
		Activity pm = module(main, "205");
		packages(pm);
		tap(pm, R.id.activity_productmanage_add);
		return Screens.next(pm);
	}

	private static ListView packages(Activity pm) {
		((android.widget.RadioButton) pm.findViewById(R.id.activity_productmanage_packages)).setChecked(true);
		Screens.settle();
		return tabList(pm, PackagesFragment.class);
	}

	private static ListView tabList(Activity pm, Class<? extends Fragment> tab) {
		for (Fragment f : ((FragmentActivity) pm).getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) return ((com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView) f.getView().findViewById(R.id.fragment_pulltorefresh_listview)).getRefreshableView();
		}
		throw new AssertionError("no " + tab);
	}

	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	/** Picks both card types of the store in the card-type picker. */
	private static void cards(Activity edit, int view) throws Exception {
		edit.findViewById(view).performClick();
		pick(edit, rang -> {
			ListView l = list(rang, R.id.activity_rang_listview);
			tapRow(l, 1);
			tapRow(l, 2);
			tap(rang, R.id.activity_rang_saveview);
		});
	}

	/** Picks one of the store's goods (row counts from 1) in the goods picker. */
	private static void goods(Activity edit, int view, int row) throws Exception {
		edit.findViewById(view).performClick();
		pick(edit, sel -> {
			tapRow(list(sel, R.id.activity_product_itemselected_listview), row);
			tap(sel, R.id.activity_product_itemselected_saveview);
		});
	}

	private static List<String> items(JsonObject p) {
		List<String> l = new ArrayList<>();
		JsonArray a = p.getAsJsonArray("Items");
		for (int i = 0; i < a.size(); i++) {
			JsonObject o = a.get(i).getAsJsonObject();
			l.add(o.get("goods_name").getAsString() + "×" + o.get("qty").getAsInt() + "=" + String.format("%.2f", o.get("total_price").getAsDouble()) + "/" + o.get("is_gift").getAsInt());
		}
		return l;
	}
}
