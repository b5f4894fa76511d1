package wxsh.cardmanager.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;

import org.junit.Test;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;

/** Job 1: create a coupon with its goods and card-type range, see it unpublished, publish it. */
public class CouponCreateTest extends CouponSteps {

	@Test
	public void createWithGoodsAndCardTypesThenPublish() throws Exception {
		Activity list = coupons();
		tap(list, R.id.activity_coupon_add);
		Activity add = next(list);
		type(add, R.id.activity_couponaddedit_name, "打蜡满减券");
		type(add, R.id.activity_couponaddedit_parvalue, "20");
		type(add, R.id.activity_couponaddedit_conditionmoney, "100");
		tap(add, R.id.activity_couponaddedit_proway);
		tapAdapterRow(listIn(popup().getContentView()), "商家发放", 0);
		forResult(add, R.id.activity_couponaddedit_memberrang, rang -> {
			tapAdapterRow(listIn(rang.getWindow().getDecorView()), "普通卡", 0);
			tapAdapterRow(listIn(rang.getWindow().getDecorView()), "金卡", 0);
			tap(rang, R.id.activity_rang_saveview);
		});
		forResult(add, R.id.activity_couponaddedit_addProduct, goods -> {
			tapAdapterRow(listIn(goods.getWindow().getDecorView()), "打蜡", R.id.listview_productselectedlist_item_checkedview);
			tap(goods, R.id.activity_productselected_confirm);
		});
		pickDate(add, R.id.activity_couponaddedit_starttime, 1);
		pickDate(add, R.id.activity_couponaddedit_endtime, 30);
		type(add, R.id.activity_couponaddedit_circulation, "30");
		type(add, R.id.activity_couponaddedit_limitunit, "2");
		Screens.show(add, "coupon-add");
		see(add, "商家发放", "已选2种卡类", "打蜡");
		tap(add, R.id.activity_couponaddedit_save);
		toast("保存成功");
		assertTrue(add.isFinishing());
		JsonObject t = server.db().first("tickets", "ticket_name", "打蜡满减券");
		assertEquals("1,2", t.get("card_type").getAsString());
		assertEquals(1, t.get("status").getAsInt());
		assertEquals(2, t.getAsJsonArray("Items").get(0).getAsJsonObject().get("goods_id").getAsInt());

		tap(list, R.id.activity_coupon_nopublish);
		see(list, "打蜡满减券", "满100.0元可用");
		Activity edit = next(tapRow(list, R.id.activity_coupon_contentview, "打蜡满减券"));
		see(edit, "编辑优惠券", "商家发放", "已选2种卡类", "打蜡", "发布");
		tap(edit, R.id.activity_couponaddedit_publish);
		toast("发布成功");
		assertEquals(2, t.get("status").getAsInt());
		back(list);
		until(() -> !Screens.texts(list).contains("打蜡满减券"));
		assertFalse(Screens.texts(list).contains("打蜡满减券"));
		tap(list, R.id.activity_coupon_publish);
		see(list, "打蜡满减券", "洗车抵用券");
	}
}
