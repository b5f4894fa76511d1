/*
 * Covers the points-product editor reached from the manager list: adding a product, editing it,
 * deleting it with a long press, the editor's validation prompts, and a product's exchange
 * records. Each change is checked against the server's intproducts collection. It is also checked
 * against the list once back() has paused and resumed the manager screen. Rows are read as their
 * shown texts joined by spaces, so the assertions compare those strings.
 */
package wxsh.cardmanager.points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.ui.ExchangeRecordActivity;
import wxsh.cardmanager.ui.IntegralEditActivity;

/** Job 1: add, edit and delete a points product; job 5 (second half): a product's exchange records. */
public class PointsProductTest extends PointsSteps {

	@Test
	public void addEditAndDeleteAProduct() throws Exception {
		Activity manager = manager();
		// These are the three seeded products, asserted in this order.
		assertEquals(Arrays.asList("精洗内饰 需要积分： 200", "洗车毛巾 需要积分： 20", "玻璃水 需要积分： 30"), rows(list(manager)));
		tap(manager, R.id.fragment_integral_product_addview);
		Activity edit = next(manager);
		assertTrue(edit instanceof IntegralEditActivity);
		type(edit, R.id.activity_integraledit_productname, "香薰");
		type(edit, R.id.activity_integraledit_marketprice, "25");
		type(edit, R.id.activity_integraledit_integral, "50");
		// The start is set to today and the end to 30 days later, so the editor's date check
		// passes.
		pickDate(edit, R.id.activity_integraledit_starttime, 0);
		pickDate(edit, R.id.activity_integraledit_endtime, 30);
		type(edit, R.id.activity_integraledit_desc, "车载香薰一瓶");
		Screens.show(edit, "points-product-add");
		tap(edit, R.id.activity_integraledit_submit);
		assertEquals("提交成功", toast());
		assertTrue(edit.isFinishing());
		// With three seeded products, the new one is stored as record 4.
		assertEquals("50", field("intproducts", 4, "integral"));
		assertEquals("车载香薰一瓶", field("intproducts", 4, "product_desc"));
		back(manager);
		// The new product is listed first once the manager screen resumes.
		assertEquals("香薰 需要积分： 50", rows(list(manager)).get(0));

		ListView list = list(manager);
		clickRow(list, row(list, "香薰"));
		edit = next(manager);
		assertEquals("香薰", text(edit, R.id.activity_integraledit_title));
		assertEquals("50", text(edit, R.id.activity_integraledit_integral));
		type(edit, R.id.activity_integraledit_integral, "60");
		tap(edit, R.id.activity_integraledit_submit);
		assertEquals("60", field("intproducts", 4, "integral"));
		// There are still four records, so submitting an opened product updates record 4 rather
		// than adding one.
		assertEquals(4, server.db().all("intproducts").size());
		back(manager);
		assertEquals("香薰 需要积分： 60", rows(list(manager)).get(0));

		list = list(manager);
		int at = row(list, "香薰");
		// The long click is fired on the listener directly, with the row's built view and its list
		// position passed as both position and id.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(at, null, list), at, at);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(Screens.texts(manager).toString(), ask.isShowing());
		tapText(ask.getWindow().getDecorView(), "狠心下架");
		// stored() gives null once the record is gone, so the product was removed on the server.
		assertNull(stored("intproducts", 4));
		assertFalse(rows(list(manager)).toString().contains("香薰"));
	}

	@Test
	public void editorAsksForWhatIsMissing() {
		Activity manager = manager();
		tap(manager, R.id.fragment_integral_product_addview);
		Activity edit = next(manager);
		// press is used instead of tap because each prompt comes from the device, with nothing
		// awaited from the server.
		press(edit, R.id.activity_integraledit_submit);
		assertEquals("请填写商品名称", toast());
		type(edit, R.id.activity_integraledit_productname, "香薰");
		press(edit, R.id.activity_integraledit_submit);
		assertEquals("请设置兑换积分", toast());
		type(edit, R.id.activity_integraledit_integral, "50");
		type(edit, R.id.activity_integraledit_marketprice, "25");
		type(edit, R.id.activity_integraledit_desc, "车载香薰一瓶");
		// An end 5 days from now falls before a start 10 days from now; this is the check reached
		// after the name and the points pass.
		pickDate(edit, R.id.activity_integraledit_starttime, 10);
		pickDate(edit, R.id.activity_integraledit_endtime, 5);
		press(edit, R.id.activity_integraledit_submit);
		assertEquals("结束时间不能早于开始时间", toast());
		assertFalse(edit.isFinishing());
		// There are still three records, so no refused form reached the server.
		assertEquals(3, server.db().all("intproducts").size());
	}

	@Test
	public void aProductShowsItsExchangeRecords() throws Exception {
		Activity manager = manager();
		ListView list = list(manager);
		clickRow(list, row(list, "玻璃水"));
		Activity edit = next(manager);
		tap(edit, R.id.activity_integraledit_exchangeview);
		Activity records = next(edit);
		assertTrue(records instanceof ExchangeRecordActivity);
		// The single record matches 王芳's pending 玻璃水 exchange, which is the newest entry in her
		// points history.
		assertEquals(Arrays.asList("王芳 2024-04-05 08:00 13900000002 等待领取"), rows(list(records)));
		Screens.show(records, "points-product-records");
	}
}
