/*
 * Drives the coupon add and edit screens through the shared coupon steps against the test server,
 * then checks the stored ticket row. The first test fills every field. It picks a channel from a
 * popup, and card types and goods on screens opened for a result. It saves, then follows the
 * coupon from the unpublished tab through a plain save and a publish into the published tab. The
 * second test saves after each field in turn, walking the add screen's checks in order, including
 * refused dates. It also checks what 不限 and 会员领取 store.
 */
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

	/**
	 * Saving stores status 1, shown on the unpublished tab, and publishing moves the row to status
	 * 2 and the published tab.
	 */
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
		// forResult hands the range screen's result back to the add screen, so 已选2种卡类 can only
		// appear after the save tap made inside the step.
		forResult(add, R.id.activity_couponaddedit_memberrang, rang -> {
			tapAdapterRow(listIn(rang.getWindow().getDecorView()), "普通卡", 0);
			tapAdapterRow(listIn(rang.getWindow().getDecorView()), "金卡", 0);
			tap(rang, R.id.activity_rang_saveview);
		});
		forResult(add, R.id.activity_couponaddedit_addProduct, goods -> {
			// The goods row is ticked through its own check view rather than the whole row, since
			// that is where this list's adapter listens.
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
		// The two ticked card types are stored as one comma-joined id list.
		assertEquals("1,2", t.get("card_type").getAsString());
		assertEquals(1, t.get("status").getAsInt());
		assertEquals(2, t.getAsJsonArray("Items").get(0).getAsJsonObject().get("goods_id").getAsInt());

		tap(list, R.id.activity_coupon_nopublish);
		see(list, "打蜡满减券", "满100.0元可用");
		Activity edit = next(tapRow(list, R.id.activity_coupon_contentview, "打蜡满减券"));
		see(edit, "编辑优惠券", "商家发放", "已选2种卡类", "打蜡", "发布");
		tap(edit, R.id.activity_couponaddedit_save); // saved, not published
		toast("保存成功");
		assertTrue(edit.isFinishing());
		// t was fetched before these saves; reading it again expects it to show the server's later
		// changes to the same row.
		assertEquals(1, t.get("status").getAsInt());
		edit = next(tapRow(list, R.id.activity_coupon_contentview, "打蜡满减券"));
		tap(edit, R.id.activity_couponaddedit_publish);
		toast("发布成功");
		assertEquals(2, t.get("status").getAsInt());
		back(list);
		// back only pauses and resumes the list, so the refreshed tabs can land some frames later;
		// wait before asserting the coupon has left this tab.
		until(() -> !Screens.texts(list).contains("打蜡满减券"));
		assertFalse(Screens.texts(list).contains("打蜡满减券"));
		tap(list, R.id.activity_coupon_publish);
		see(list, "打蜡满减券", "会员专享券");
	}

	/** The add screen asks for each field in turn and refuses past or crossed dates; 不限 makes a cash coupon with no minimum. */
	@Test
	public void addScreenChecks() {
		Activity list = coupons();
		tap(list, R.id.activity_coupon_add);
		Activity add = next(list);
		save(add, "请填写优惠券名称");
		type(add, R.id.activity_couponaddedit_name, "现金券");
		save(add, "请填写优惠券面值");
		type(add, R.id.activity_couponaddedit_parvalue, "8");
		save(add, "请填写使用条件金额");
		tap(add, R.id.activity_couponaddedit_nolimit);
		save(add, "请选择发放渠道");
		tap(add, R.id.activity_couponaddedit_proway);
		tapAdapterRow(listIn(popup().getContentView()), "会员领取", 0);
		save(add, "请选择会员范围");
		forResult(add, R.id.activity_couponaddedit_memberrang, rang -> {
			tapAdapterRow(listIn(rang.getWindow().getDecorView()), "金卡", 0);
			tap(rang, R.id.activity_rang_saveview);
		});
		// A start date before today is refused with a toast and not kept, so the next save still
		// asks for a start time.
		pickDate(add, R.id.activity_couponaddedit_starttime, -1);
		toast("开始时间不能早于当前时间");
		save(add, "请选择开始时间");
		pickDate(add, R.id.activity_couponaddedit_starttime, 5);
		pickDate(add, R.id.activity_couponaddedit_endtime, -1);
		toast("结束时间不能早于当前时间");
		// Day 2 is after today but before the day-5 start, so it is refused for crossing the
		// start.
		pickDate(add, R.id.activity_couponaddedit_endtime, 2);
		toast("结束时间不能早于开始时间");
		save(add, "请选择结束时间");
		pickDate(add, R.id.activity_couponaddedit_endtime, 5);
		save(add, "请填写发行量");
		type(add, R.id.activity_couponaddedit_circulation, "10");
		save(add, "请填写每人限领数量");
		type(add, R.id.activity_couponaddedit_limitunit, "1");
		save(add, "保存成功");
		JsonObject t = server.db().first("tickets", "ticket_name", "现金券");
		// 不限 stores a minimum spend of 0.
		assertEquals(0, t.get("condition_money").getAsDouble(), 0);
		assertEquals("001", t.get("obtain_way").getAsString());
		assertEquals("2", t.get("card_type").getAsString());
		// Start and end were both picked five days ahead, so the end is the last second of that
		// same day: begin plus 86400 seconds, minus one.
		assertEquals(t.get("begin_time").getAsLong() + 86400 - 1, t.get("end_time").getAsLong());
	}

	/**
	 * Taps save and waits for the toast it should raise: the next missing field's prompt, or 保存成功
	 * once all are filled.
	 */
	private static void save(Activity add, String says) {
		tap(add, R.id.activity_couponaddedit_save);
		toast(says);
	}
}
