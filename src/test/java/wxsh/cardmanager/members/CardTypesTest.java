/*
 * Exercises the card-type screens and the coupon range picker, checking screen texts, toasts and
 * the test server's cardtypes table. Helpers fill fields, save, refresh the list as a pull would,
 * and open a row's action dialog. The list is refreshed before new or changed rows are checked.
 * Picker screens opened for a result are handed back with result(); otherwise the add screen keeps
 * no template.
 */
package wxsh.cardmanager.members;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvemex.thirdpart.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;

/** Card types (我的 → 会员卡类): create, edit, delete, their rules, and picking them as a campaign's range. */
public class CardTypesTest extends MemberScreens {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void save(Activity edit) {
		// Clicking save and then settling lets the request and its toast finish before the caller
		// checks them.
		edit.findViewById(R.id.activity_card_addedit_save).performClick();
		Screens.settle();
	}

	private static void refresh(Activity cards) {
		((PullToRefreshListView) cards.findViewById(R.id.activity_card_listview)).setRefreshing();
		Screens.settle();
	}

	/** Taps a card type's row (after the loading and spacer headers) and a button of its dialog. */
	private static void manage(Activity cards, int index, String button) {
		clickRow(list(cards, R.id.activity_card_listview), index + 2);
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
	}

	private JsonObject stored(String name) {
		// Returns the first stored row with that name, or null once it is deleted, which the
		// delete checks rely on.
		return server.db().first("cardtypes", "type_name", name);
	}

	@Test
	public void createEditAndDeleteACardType() {
		Activity cards = cardTypes();
		assertTrue(texts(cards), texts(cards).contains("普通卡|消费不打折|金卡|消费九折|"));
		Activity add = tap(cards, R.id.activity_card_add);
		type(add, R.id.activity_card_addedit_cardname, "银卡");
		type(add, R.id.activity_card_addedit_levelpoints, "500");
		type(add, R.id.activity_card_addedit_desc, "积分满500升级");
		Activity mode = tap(add, R.id.activity_card_addedit_mode);
		// Row 2 of the template list is shown as 尊贵金 and stored as templet_id 2.
		clickRow(list(mode, R.id.activity_cardmode_listview), 2);
		// Without handing the picker's result back, the add screen has no template, and save
		// answers 请选择会员卡模板, as the second test shows.
		result(add, mode);
		assertEquals("尊贵金", ((TextView) add.findViewById(R.id.activity_card_addedit_mode)).getText().toString());
		save(add);
		assertEquals("添加成功", toast());
		refresh(cards);
		assertTrue(texts(cards), texts(cards).contains("银卡|积分满500升级|"));
		assertEquals(2, stored("银卡").get("templet_id").getAsLong());

		// Index 2 is the new type, the third after 普通卡 and 金卡.
		manage(cards, 2, "编辑");
		Activity edit = Screens.next(cards);
		assertEquals("编辑会员卡银卡", ((TextView) edit.findViewById(R.id.activity_card_addedit_title)).getText().toString());
		type(edit, R.id.activity_card_addedit_cardname, "白银卡");
		type(edit, R.id.activity_card_addedit_levelpoints, "800");
		save(edit);
		assertEquals("修改成功", toast());
		refresh(cards);
		assertEquals(800, stored("白银卡").get("level_points").getAsInt());

		manage(cards, 2, "删除");
		// The 删除 button of the first dialog opens a confirmation, and its button removes the type
		// from the list and from the table.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "狠心下架");
		assertFalse(texts(cards).contains("白银卡"));
		assertEquals(null, stored("白银卡"));
	}

	@Test
	public void discountAndPointsRulesAndAHeldTypeStays() {
		Activity cards = cardTypes();
		manage(cards, 1, "编辑");
		Activity edit = Screens.next(cards);
		// The form shows the stored 0.9 discount as 9.0, ten times the stored value.
		assertEquals("9.0", ((EditText) edit.findViewById(R.id.activity_card_addedit_discount)).getText().toString());
		assertEquals("1000", ((EditText) edit.findViewById(R.id.activity_card_addedit_levelpoints)).getText().toString());
		type(edit, R.id.activity_card_addedit_levelpoints, "");
		save(edit);
		// An empty level-points field is refused with a toast before anything is saved.
		assertEquals("请填写等级积分", toast());
		type(edit, R.id.activity_card_addedit_levelpoints, "1200");
		save(edit);
		JsonObject gold = stored("金卡");
		assertEquals(1200, gold.get("level_points").getAsInt());
		// Saving sets type_level to the level points as well, so both read 1200.
		assertEquals(1200, gold.get("type_level").getAsInt());
		assertEquals(0.9, gold.get("discount").getAsDouble(), 0);

		Activity add = tap(cards, R.id.activity_card_add);
		type(add, R.id.activity_card_addedit_cardname, "银卡");
		type(add, R.id.activity_card_addedit_levelpoints, "500");
		save(add);
		assertEquals("请选择会员卡模板", toast());

		manage(cards, 0, "删除");
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "狠心下架");
		assertTrue(texts(cards).contains("普通卡|消费不打折|"));
		// Deleting 普通卡 leaves it on the list and keeps row 1 in the table.
		assertTrue(server.db().get("cardtypes", 1) != null);
	}

	@Test
	public void chooseCardTypesAsACouponsRange() {
		// module() reads the grid from main, so main must be set first.
		main = home();
		Activity coupons = module("优惠券");
		Activity coupon = tap(coupons, R.id.activity_coupon_add);
		Activity range = tap(coupon, R.id.activity_couponaddedit_memberrang);
		ListView types = list(range, R.id.activity_rang_listview);
		// Rows 1 and 2 are each clicked once to pick two card types, and the range field then
		// shows that count.
		types.getAdapter().getView(1, null, types).performClick();
		types.getAdapter().getView(2, null, types).performClick();
		range.findViewById(R.id.activity_rang_saveview).performClick();
		result(coupon, range);
		assertEquals("已选2种卡类", ((TextView) coupon.findViewById(R.id.activity_couponaddedit_memberrang)).getText().toString());
	}
}
