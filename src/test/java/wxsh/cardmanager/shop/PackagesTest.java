/*
 * Builds one package of each of the three types through the package editor's tabs, from the
 * store's goods and card types, then reads the saved record back through the server and
 * ProductSteps.items. Buy-and-gift prices come from the billed goods' discount price times their
 * count, with gift goods at zero. The stored-value package applies a discount figure to each goods
 * item, and the timed package keeps goods at full price. A last test builds a Packages bean from
 * JSON and checks which price the member package row strikes through.
 */
package wxsh.cardmanager.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.beans.Packages;
import wxsh.cardmanager.ui.clientnew.MemberPackagesEditActivity;

/** Packages (套餐) of the three types, made from the store's goods. */
public class PackagesTest extends ProductSteps {
	/** Buy-and-gift: billed goods at a discount price and count, gift goods free; it sells at the billed total. */
	@Test
	public void buyAndGiftPackage() throws Exception {
		// No tab is clicked, so the editor opens on the buy-and-gift form.
		Activity edit = packageEditor(home(0));
		type(edit, R.id.fragment_buygift_name, "洗车买二送一");
		type(edit, R.id.fragment_buygift_desc, "洗两次送玻璃水");
		type(edit, R.id.fragment_buygift_giftIntegral, "5");
		// Picking both card types is stored as cardtype_ids 1,2.
		cards(edit, R.id.fragment_buygift_memberView);
		goods(edit, R.id.fragment_buygift_addItem, 1);
		ListView billed = (ListView) edit.findViewById(R.id.fragment_buygift_addListview);
		// Goods row 1, 普通洗车, is the billed item: its discount price is set to 25 and its add
		// button raises its count to 2.
		View row = billed.getAdapter().getView(0, null, billed);
		((EditText) row.findViewById(R.id.listview_buygiftaddlist_item_discountprice)).setText("25");
		row.findViewById(R.id.listview_buygiftaddlist_item_add).performClick();
		// Goods row 3, 玻璃水, is added as a gift item.
		goods(edit, R.id.fragment_buygift_giftItem, 3);
		tap(edit, R.id.fragment_buygift_save);
		assertTrue(edit.isFinishing());
		JsonObject p = server.db().first("packages", "package_name", "洗车买二送一");
		// Type 001 sells at the billed total of 25 x 2 = 50, with 5 points, and the new package is
		// on sale (is_sale 1).
		assertEquals("001|50.0|1,2|5|1", p.get("type").getAsString() + "|" + p.get("money").getAsDouble() + "|"
				+ p.get("cardtype_ids").getAsString() + "|" + p.get("points").getAsString() + "|" + p.get("is_sale").getAsString());
		// The gift line's total is 0.00 and its is_gift flag is 1; the billed line carries 50.00
		// and 0.
		assertEquals(List.of("普通洗车×2=50.00/0", "玻璃水×1=0.00/1"), items(p));
	}

	@Test
	public void storedValueAndTimedPackages() throws Exception {
		Activity main = home(0);
		Activity edit = packageEditor(main);
		click(edit, R.id.activity_packagesedit_storeValue);
		type(edit, R.id.fragment_stroevalue_packagename, "充1000送150");
		type(edit, R.id.fragment_stroevalue_desc, "储值九折洗车");
		type(edit, R.id.fragment_stroevalue_giftIntegral, "100");
		type(edit, R.id.fragment_stroevalue_inputMoney, "1000");
		type(edit, R.id.fragment_stroevalue_sendMoney, "150");
		cards(edit, R.id.fragment_stroevalue_memberView);
		goods(edit, R.id.fragment_stroevalue_addItem, 1);
		// A discount of 9 on the 30 goods is stored as 30 x 0.9 = 27.00.
		ListView discounts = (ListView) edit.findViewById(R.id.fragment_stroevalue_addStoreList);
		((EditText) discounts.getAdapter().getView(0, null, discounts).findViewById(R.id.listview_storevaluelist_item_discount)).setText("9");
		tap(edit, R.id.fragment_stroevalue_save);
		JsonObject p = server.db().first("packages", "package_name", "充1000送150");
		// Type 002 stores the paid amount as money and the 150 bonus as give_var.
		assertEquals("002|1000.0|150", p.get("type").getAsString() + "|" + p.get("money").getAsDouble() + "|" + p.get("give_var").getAsString());
		assertEquals(List.of("普通洗车×1=27.00/0"), items(p));

		edit = packageEditor(main);
		click(edit, R.id.activity_packagesedit_timing);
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
		// Type 003 stores the 12 months in condition_var and the 30 extra days in give_var.
		assertEquals("003|1200.0|12|30", p.get("type").getAsString() + "|" + p.get("money").getAsDouble() + "|"
				+ p.get("condition_var").getAsString() + "|" + p.get("give_var").getAsString());
		// The timed package keeps the goods at their full 30.00.
		assertEquals(List.of("普通洗车×1=30.00/0"), items(p));
	}

	/** A buy-and-gift package's row shown to a member strikes through the goods' origin price, not its package price. */
	@Test
	public void memberPackageRowStrikesThroughTheOriginPrice() {
		// The item's origin_price (30) differs from its package price (25), so the row shows which
		// one the screen uses in each place.
		Packages p = new Gson().fromJson("{\"package_name\":\"洗车买二送一\",\"type\":\"001\",\"Items\":[{\"goods_name\":\"普通洗车\","
				+ "\"origin_price\":30,\"price\":25,\"qty\":2,\"unit_name\":\"次\"}]}", Packages.class);
		Activity a = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MemberPackagesEditActivity.class).putExtra("packages", p));
		ListView rows = (ListView) a.findViewById(R.id.activity_memberpackagesedit_listview);
		View row = rows.getAdapter().getView(0, null, rows);
		// The editable discount field shows the package price, 25.00.
		assertEquals("25.00", ((EditText) row.findViewById(R.id.listview_buygiftaddlist_item_discountprice)).getText().toString());
		// The struck-through label shows the origin price of 30 with the unit 次.
		assertEquals("￥30.00元/次", ((TextView) row.findViewById(R.id.listview_buygiftaddlist_item_originalprice)).getText().toString());
	}
}
