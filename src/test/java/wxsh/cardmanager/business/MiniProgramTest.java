/*
 * Tests the mini-program shop modules. Module 211 lists orders, filters them to self-pickup, and
 * verifies an order by code, refusing a second verification. It also opens an order and ships it
 * by courier, with the result handed back by hand. From its top-bar button it lists goods that are
 * put on and taken off sale. Module 212 lists freight templates and saves a new one with a
 * per-province fee. Each step is checked against the screen, a toast and the server's stored rows.
 */
package wxsh.cardmanager.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;

/** The mini-program shop: orders verified and shipped, goods put on and taken off sale, freight templates. */
public class MiniProgramTest extends ModuleTest {
	/**
	 * Linear scan of the sale records for a goods id. It returns null when none matches, which is
	 * how the take-off is proven.
	 */
	private static JsonObject spGoods(long goodsId) {
		for (JsonObject o : server.db().all("spgoods")) if (o.get("goods_id").getAsLong() == goodsId) return o;
		return null;
	}

	@Test
	public void ordersAreVerifiedAndShippedWithACourier() throws Exception {
		// add_time is set in Unix seconds relative to now, so the list order does not depend on
		// seeded dates. Order 1 (one hour old) is expected first.
		long now = System.currentTimeMillis() / 1000;
		server.set("wxorders", 1, "add_time", String.valueOf(now - 3600));
		server.set("wxorders", 2, "add_time", String.valueOf(now - 7200));
		Activity orders = module("211");
		ListView list = (ListView) orders.findViewById(R.id.activity_srmain_listview);
		assertEquals("WX2404010001    ￥45.00", rows(list).get(0).split("\\|")[0]);
		assertEquals(2, rows(list).size());
		// The self-pickup filter leaves one of the two orders.
		orders.findViewById(R.id.activity_srmain_self).performClick();
		Screens.settle();
		assertEquals(1, rows(list).size());

		type(orders, R.id.activity_srmain_verifyno, "820415");
		tap(orders, R.id.activity_srmain_verify);
		// Verifying code 820415 sets order 2 to status 2.
		assertEquals("核销成功：订单WX2404020001", toast());
		assertEquals(2, server.db().get("wxorders", 2).get("status").getAsInt());
		type(orders, R.id.activity_srmain_verifyno, "820415");
		// The same code again is refused because the order is already verified.
		tap(orders, R.id.activity_srmain_verify);
		assertEquals("该订单已核销", toast());

		// Back to the full list so row 0 is order 1 again.
		orders.findViewById(R.id.activity_srmain_all).performClick();
		Screens.settle();
		clickRow(list, 0);
		Activity detail = waitNext(orders);
		Screens.show(detail, "sr-order");
		assertEquals("玻璃水|￥15.00 × 3", rows((ListView) detail.findViewById(R.id.activity_srorderdetail_listview)).get(0));
		assertTrue(text(detail, R.id.activity_srorderdetail_address).contains("文三路200号"));
		tap(detail, R.id.activity_srorderdetail_deliver);
		Activity ship = waitNext(detail);
		tap(ship, R.id.activity_srexpresscompany_submit);
		// Submitting with no courier number is refused.
		assertEquals("请选择快递公司并填写快递单号", toast());
		// Only the number is typed; the stored courier name 顺丰速运 shows a courier is already chosen
		// on the screen.
		type(ship, R.id.activity_srexpresscompany_no, "SF1234567890");
		tap(ship, R.id.activity_srexpresscompany_submit);
		JsonObject order = server.db().get("wxorders", 1);
		assertEquals(1, order.get("status").getAsInt());
		assertEquals("顺丰速运", order.get("send_name").getAsString());
		assertEquals("SF1234567890", order.get("send_no").getAsString());
		// Robolectric does not return results by itself. The ship screen's result intent is fed to
		// the detail screen so that it shows the success toast.
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(ship).getResultIntent());
		assertEquals("发货成功", toast());
	}

	@Test
	public void goodsArePublishedAndTakenOffSale() throws Exception {
		Activity orders = module("211");
		tap(orders, R.id.commonbar_right_text);
		Activity goods = waitNext(orders);
		Screens.settle();
		ListView list = (ListView) goods.findViewById(R.id.activity_srgoods_listview);
		// Only the first three rows are compared; row 0 is the one already on sale.
		assertEquals(Arrays.asList("普通洗车    ￥30.00    已上架", "打蜡    ￥80.00    未上架", "玻璃水    ￥15.00    未上架"), rows(list).subList(0, 3));

		// A long press on row 2 opens the publish screen. No row view is passed, only the position
		// and id.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		Activity publish = waitNext(goods);
		Screens.show(publish, "sr-publish");
		((CheckBox) publish.findViewById(R.id.activity_srgoodsdetail_express)).setChecked(false); // pickup only
		tap(publish, R.id.activity_srgoodsdetail_publish);
		assertEquals("上架成功", toast());
		// The new sale record for goods 3 has is_locale 1, matching pickup only.
		assertEquals(1, spGoods(3).get("is_locale").getAsInt());
		// Resuming the goods screen reloads the list, so row 2 now reads on sale.
		returnTo(goods);
		assertEquals("玻璃水    ￥15.00    已上架", rows(list).get(2));

		list.setItemChecked(0, true);
		// With row 0 checked, the top-bar button takes it off sale, deletes its record and
		// relabels the row.
		tap(goods, R.id.commonbar_right_text);
		assertEquals("已下架", toast());
		assertNull(spGoods(1));
		assertEquals("普通洗车    ￥30.00    未上架", rows(list).get(0));
	}

	@Test
	public void freightTemplateIsSavedByProvince() throws Exception {
		Activity tpls = module("212");
		ListView list = (ListView) tpls.findViewById(R.id.activity_srexpressmodel_listview);
		// The seeded template shows its default mark as the second text.
		assertEquals("浙江包邮|默认模板", rows(list).get(0));
		tap(tpls, R.id.commonbar_right_text);
		Activity edit = waitNext(tpls);
		tap(edit, R.id.commonbar_right_text);
		// Saving without a name is refused.
		assertEquals("请输入模板名称", toast());
		type(edit, R.id.activity_srexpressmodeledit_name, "江苏10元");
		ListView areas = (ListView) edit.findViewById(R.id.activity_srexpressmodeledit_listview);
		// Row 1 of the area list opens a fee dialog, where 10 becomes 运费 10.00 元.
		clickRow(areas, 1);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText("10");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.settle();
		assertEquals("江苏省|运费 10.00 元", rows(areas).get(1));
		tap(edit, R.id.commonbar_right_text);
		assertEquals("保存成功", toast());
		// The newest template row on the server is the one just saved.
		JsonObject saved = PaymentCenterTest.last("logistictpls");
		assertEquals("江苏10元", saved.get("tpl_name").getAsString());
		assertEquals(0, saved.get("is_default").getAsInt());
		// The saved area carries the city code given for the chosen province row.
		assertEquals("320100", saved.getAsJsonArray("Areas").get(0).getAsJsonObject().get("city").getAsString());
		returnTo(tpls);
		// A template that is not the default shows an empty second text.
		assertEquals("江苏10元|", rows(list).get(1));
	}
}
