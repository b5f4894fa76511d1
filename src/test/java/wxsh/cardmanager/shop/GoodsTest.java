/*
 * Exercises the goods screen's add, edit and delete actions, and the package list's long-press
 * sale toggle, checking the server's goods and packages tables and the row counts of the live
 * lists. The second test reads the recharge screen's offered package names before and after each
 * toggle, tying a package's is_sale flag to what the recharge screen offers.
 */
package wxsh.cardmanager.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.fragment.updata.ProductFragment;

/** Goods (商品): add, edit, delete; packages taken off sale and put back, as the recharge screen offers them. */
public class GoodsTest extends ProductSteps {
	/**
	 * Adds a goods item, edits seeded goods row 1 and removes row 3, checking the server record
	 * after each save and reusing the same ListView to watch the count go 3, 4, 3.
	 */
	@Test
	public void addEditDeleteGoods() throws Exception {
		Activity pm = module(home(0), "204");
		ListView goods = tabList(pm, ProductFragment.class);
		// The store starts with 3 goods.
		assertEquals(3, rows(goods));
		click(pm, R.id.activity_productmanage_add);
		Activity edit = Screens.next(pm);
		type(edit, R.id.activity_productedit_productname, "精洗");
		type(edit, R.id.activity_productedit_price, "60");
		type(edit, R.id.activity_productedit_unitname, "次");
		type(edit, R.id.activity_productedit_integral, "6");
		type(edit, R.id.activity_productedit_remark, "内外精洗");
		// Both "any" choices are clicked so that the save does not need a start or end time.
		click(edit, R.id.activity_productedit_starttime_any);
		click(edit, R.id.activity_productedit_endtime_any);
		edit.findViewById(R.id.activity_productedit_img).performClick();
		photo(edit, "wash");
		tap(edit, R.id.activity_productedit_save);
		assertTrue(edit.isFinishing());
		JsonObject g = server.db().first("goods", "goods_name", "精洗");
		// Price, unit, integral and store_id are joined into one string, so a single assert shows
		// every stored value at once.
		assertEquals("60.0|次|6|1", g.get("goods_price").getAsDouble() + "|" + g.get("unit_name").getAsString() + "|"
				+ g.get("goods_integral").getAsString() + "|" + g.get("store_id").getAsString());
		// The picked photo is stored as a thumb path ending in .png.
		assertTrue(g.get("thumb").getAsString().endsWith(".png"));
		returnTo(pm);
		// The same ListView fetched before the add now counts 4, so returning to the screen
		// refreshed it in place.
		assertEquals(4, rows(goods));

		// Row 1 opens the editor for seeded 普通洗车 at 30.0, and its new price and unit are saved
		// onto goods record 1.
		clickRow(goods, 1);
		edit = Screens.next(pm);
		assertEquals("普通洗车|30.0", text(edit, R.id.activity_productedit_productname) + "|" + text(edit, R.id.activity_productedit_price));
		type(edit, R.id.activity_productedit_price, "35");
		type(edit, R.id.activity_productedit_unitname, "辆");
		tap(edit, R.id.activity_productedit_save);
		g = server.db().get("goods", 1);
		assertEquals("35.0|辆", g.get("goods_price").getAsDouble() + "|" + g.get("unit_name").getAsString());
		returnTo(pm);

		// The long-click listener is called directly for position 3, with a null view.
		goods.getOnItemLongClickListener().onItemLongClick(goods, null, 3, 3);
		tapDialog("狠心下架");
		// Confirming 狠心下架 deletes goods record 3 from the server, and the list drops back to 3
		// rows.
		assertEquals(null, server.db().get("goods", 3));
		assertEquals(3, rows(goods));
	}

	/** A package taken off sale is no longer offered at recharge; put back on sale, it is again. */
	@Test
	public void shelveAndUnshelvePackagesOfferedAtRecharge() throws Exception {
		Activity main = home(0);
		assertTrue(offered(main).contains("洗车10次卡"));
		Activity pm = module(main, "205");
		ListView list = packages(pm);
		// Row 2 of the packages list is 洗车10次卡, which is also package record 2 on the server.
		assertEquals("洗车10次卡", ((android.widget.TextView) list.getAdapter().getView(2, null, list)
				.findViewById(R.id.listview_packageslist_item_packageName)).getText().toString());
		// A long press on an on-sale package, confirmed, takes it off sale.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		tapDialog("确定");
		assertEquals(0, server.db().get("packages", 2).get("is_sale").getAsInt());
		// After the toggle the row shows its off-sale marker, and the recharge screen no longer
		// offers the package.
		assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.listview_packageslist_item_shelves).getVisibility());
		assertFalse(offered(main).contains("洗车10次卡"));

		// The same long press and confirm on the off-sale package puts it back on sale (is_sale
		// 1), and the recharge screen offers it again.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		tapDialog("确定");
		assertEquals(1, server.db().get("packages", 2).get("is_sale").getAsInt());
		assertTrue(offered(main).contains("洗车10次卡"));
	}
}
