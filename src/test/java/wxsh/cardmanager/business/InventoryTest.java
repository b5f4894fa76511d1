/*
 * Tests the stock-take module (type 210). A class of goods and a barcode search fill the count
 * list, and a counted quantity is entered through a dialog. Submitting the bill writes only the
 * counted goods' stock on the server, and the bill then appears in the main list with its
 * difference column. Two shorter tests cover an over-long count and a barcode with no goods.
 */
package wxsh.cardmanager.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;

/** Stock-take: goods of a class or found by barcode, counted, the bill setting the stock and listed. */
public class InventoryTest extends ModuleTest {
	/**
	 * Columns read by cells in this order: name, system stock, counted stock.
	 */
	private static final int[] LINE = {R.id.inventory_item_name, R.id.inventory_item_system_count, R.id.inventory_item_now_count};

	/**
	 * Writes the quantity into the latest alert dialog, whose view must be an EditText, and
	 * confirms with the positive button.
	 */
	private static void count(String qty) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(qty);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.settle();
	}

	/** Opens the stock-take screen and searches the barcode there. */
	private void searchBarcode(String barcode) {
		// Logs in afresh through module, so each test that uses this starts from the home screen.
		Activity main = module("210");
		tap(main, R.id.commonbar_right_text);
		Activity make = waitNext(main);
		type(make, R.id.activity_make_inventory_barcode, barcode);
		tap(make, R.id.activity_make_inventory_search);
	}

	@Test
	public void stockTakeSetsTheCountedStock() throws Exception {
		Activity main = module("210");
		assertEquals(View.VISIBLE, main.findViewById(R.id.activity_inventory_main_empty).getVisibility());
		tap(main, R.id.commonbar_right_text);
		Activity make = waitNext(main);
		Screens.settle();
		ListView list = (ListView) make.findViewById(R.id.activity_make_inventory_listview);
		// Row 1 shows system stock 5 and count 0 before anything is counted.
		assertEquals("打蜡|5|0", cells(list, 1, LINE)); // the first class, 洗护
		tap(make, R.id.commonbar_right_text);
		// Submitting with no counted quantity is refused.
		assertEquals("请先录入实盘数量", toast());

		type(make, R.id.activity_make_inventory_barcode, "6901234567890");
		tap(make, R.id.activity_make_inventory_search);
		// A found barcode opens the count dialog; 18 is entered for that goods.
		count("18");
		Screens.show(make, "inventory-make");
		// The searched goods sits at row 2 with system 20 and counted 18.
		assertEquals("玻璃水|20|18", cells(list, 2, LINE));
		tap(make, R.id.commonbar_right_text);
		assertEquals("盘点单已提交", toast());
		// Stock row 1 takes the counted 18, and row 2 keeps its 5 because it was never counted.
		assertEquals(18, server.db().get("stocks", 1).get("qty").getAsInt());
		assertEquals(5, server.db().get("stocks", 2).get("qty").getAsInt());

		// Re-running the main screen's lifecycle makes it reload its bill list.
		returnTo(main);
		ListView bills = (ListView) main.findViewById(R.id.activity_inventory_main_listview);
		assertEquals("张明", cells(bills, 0, R.id.inventory_item_man));
		clickRow(bills, 0);
		Activity bill = waitNext(main);
		Screens.settle();
		// The last column is counted minus system: 18 − 20 = −2.
		assertEquals("玻璃水|20|18|-2", cells((ListView) bill.findViewById(R.id.activity_inventory_record_listview), 0,
				R.id.inventory_item_name, R.id.inventory_item_system_count, R.id.inventory_item_now_count, R.id.inventory_item_wane));
	}

	@Test
	public void overlongCountIsRefused() {
		searchBarcode("6901234567890");
		// An eleven-digit count is refused rather than stored.
		count("12345678901");
		assertEquals("请输入有效的数量", toast());
	}

	@Test
	public void unknownBarcodeFindsNothing() {
		searchBarcode("123");
		assertEquals("商品不存在，请先添加商品", toast());
		// No dialog opens when the search finds nothing.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}
}
