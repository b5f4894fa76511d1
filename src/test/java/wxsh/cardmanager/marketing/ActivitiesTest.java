/*
 * Exercises the marketing activities module through the UI against the test server. It lists
 * activities with status and type filters, creates a red bag, a wheel and an article, checks the
 * editors' validation toasts, and pauses and resumes the seeded wheel. The helpers build on
 * MarketingTest's steps. newEditor goes from + to the type tile, the type's drafts, add and an
 * optional popup row, then returns the editor. head fills the picture, title and card types. save
 * and publish tap the buttons and check the result. After each save the test reads the stored row
 * through server.db() to check the fields the app sent, such as times, card types and amounts.
 */
package wxsh.cardmanager.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;

/** Marketing activities: browse them, create a red bag, a wheel and an article, pause and resume. */
public class ActivitiesTest extends MarketingTest {
	/**
	 * Edit ids of a prize row in the order prize() takes its texts: name, count, chance in
	 * percent.
	 */
	private static final int[] PRIZE = {R.id.listview_active_turntablegoods_item_name, R.id.listview_active_turntablegoods_item_num,
			R.id.listview_active_turntablegoods_item_per};

	/** The list's titles after choosing a status and a type filter (rows of the filter popups). */
	private static String filter(Activity list, int status, int type) {
		// Arguments are popup row indices, not stored status values. Status row 1 with type row 1
		// leaves only the red bags (314). Status row 3 lists paused ones, empty at first and
		// holding the wheel once stopped (463).
		list.findViewById(R.id.activity_activenew_statusview).performClick();
		choose(status);
		list.findViewById(R.id.activity_activenew_typeview).performClick();
		choose(type);
		return rows(refreshList(list)).toString();
	}

	/** The editor of a new activity of the type tile, reached through + and the type's drafts. */
	private Activity newEditor(Activity list, int typeTile, int popupRow) {
		// The inner tap opens the type chooser and the outer tap the type's drafts list.
		Activity drafts = tap(tap(list, R.id.activity_activenew_add), typeTile);
		drafts.findViewById(R.id.activity_activenewtypelist_add).performClick();
		// A negative row means the type opens no popup after add; the article passes -1. For the
		// red bag, row 0 is saved as type "001" and row 1 as "002".
		if (popupRow >= 0) choose(popupRow);
		return next(drafts);
	}

	/** Types the texts into the views of the given ids. */
	private static void type(View root, int[] ids, String... texts) {
		// Texts pair with ids by index, so ids must be at least as long as texts; fields past the
		// last text keep their content.
		for (int i = 0; i < texts.length; i++) ((EditText) root.findViewById(ids[i])).setText(texts[i]);
	}

	private static void type(Activity a, int id, String text) {
		type(a.getWindow().getDecorView(), new int[] {id}, text);
	}

	/** Taps 保存 and returns the toast it shows. */
	private static String save(Activity editor) {
		editor.findViewById(R.id.activity_activecreat_save).performClick();
		// Lets the save request be answered before the toast is read.
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Only hour and minute are set, and seconds keep the current time, so stored times are
	 * compared by the minute: millis / 60000 against the stored seconds / 60.
	 */
	private static Calendar today(int hour, int days) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c;
	}

	private static void publish(Activity editor) {
		editor.findViewById(R.id.activity_activecreat_rightview).performClick();
		// Row 1 of the title menu publishes; row 0 opens the preview (338).
		choose(1);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
	}

	/** Title picture from the album, title, card types (rows) of a new activity. */
	private static void head(Activity editor, int picture, String title, int... cardTypes) throws Exception {
		album(editor, picture);
		type(editor, R.id.view_headview_active_title, title);
		pickCardTypes(editor, R.id.view_headview_active_rangview, cardTypes);
	}

	@Test
	public void browseByStatusAndType() throws Exception {
		// Module type "401" on the home grid opens the same activity list as 营销 → 活动 (349).
		Activity list = module(staff(), "401");
		Screens.show(list, "active-1-all");
		// The four seeded activities in list order, newest first.
		assertEquals("[幸运大转盘, 新春红包, 会员红包, 春季洗车节]", rows(refreshList(list)).toString());
		assertEquals("[新春红包, 会员红包]", filter(list, 1, 1));
		assertEquals("[幸运大转盘]", filter(list, 1, 2));
		assertEquals("[]", filter(list, 3, 0));
		assertTrue(Screens.texts(list).containsAll(Arrays.asList("已经暂停", "全部")));
	}

	@Test
	public void createPreviewAndPublishRedBag() throws Exception {
		Activity list = module(staff(), "401");
		Activity editor = newEditor(list, R.id.activity_activetype_redbag, 0);
		// Card-type rows are zero-based but stored one-based: rows 0 and 1 become card_type "1,2",
		// and row 1 of the wheel becomes "2" (363).
		head(editor, R.id.fragment_active_redbag_bigimg, "周末红包", 0, 1);
		pickTime(editor, R.id.view_headview_active_starttimeview, today(0, 0));
		Calendar end = today(0, 30);
		pickTime(editor, R.id.view_headview_active_endtimeview, end);
		type(editor.getWindow().getDecorView(), new int[] {R.id.fragment_active_redbag_num, R.id.fragment_active_redbag_totalmoney}, "20", "88.8");
		assertEquals("保存成功", save(editor));
		Screens.show(editor, "active-2-redbag-saved");
		JsonObject saved = server.db().first("activities", "title", "周末红包");
		// A saved but unpublished activity has status 1 and type "001", with the typed total 88.8
		// and count 20.
		assertEquals("[1, \"1,2\", \"001\", 88.8, 20]", Arrays.asList(saved.get("status"), saved.get("card_type"), saved.get("type"),
				saved.get("redpacket_amount"), saved.get("redpacket_num")).toString());
		assertEquals(end.getTimeInMillis() / 60000, saved.get("end_time").getAsLong() / 60);
		// The album picture is uploaded, so the thumb is a URL under /files/.
		assertTrue(saved.get("activity_thumb").getAsString().contains("/files/"));

		editor.findViewById(R.id.activity_activecreat_rightview).performClick();
		choose(0);
		Activity preview = next(editor);
		assertEquals("WebViewActivity", preview.getClass().getSimpleName());
		// The preview page is addressed by the stored id of the saved activity.
		assertTrue(preview.getIntent().getStringExtra("web_url").contains("/mobile/activity.html?id=" + saved.get("id")));
		publish(editor);
		// After publishing, the status is 2, and the new bag heads the red-bag list.
		assertEquals(2, saved.get("status").getAsInt());
		assertEquals("[周末红包, 新春红包, 会员红包]", filter(list, 1, 1));
	}

	@Test
	public void createWheelAndArticle() throws Exception {
		Activity list = tap(marketingTab(staff()), R.id.activity_marketing_active);
		Activity editor = newEditor(list, R.id.activity_activetype_turntable, 1);
		head(editor, R.id.view_active_bigimg, "周年转盘", 1);
		type(editor, R.id.fragment_active_turntable_description, "会员每周可转两次");
		// Rows 2 and 1 of these two popups show up as limit_unit 2 and limit_time 2 in the stored
		// row (363).
		editor.findViewById(R.id.fragment_active_turntable_perdata).performClick();
		choose(2);
		editor.findViewById(R.id.fragment_active_turntable_fretime).performClick();
		choose(1);
		prize(editor, 0, "免费洗车", "10", "20");
		prize(editor, 1, "玻璃水", "5", "10");
		prize(editor, 2, "精洗一次", "2", "5.5");
		assertEquals("保存成功", save(editor));
		Screens.show(editor, "active-4-wheel-saved");
		JsonObject wheel = server.db().first("activities", "title", "周年转盘");
		assertEquals("[2, 2, \"2\"]", Arrays.asList(wheel.get("limit_unit"), wheel.get("limit_time"), wheel.get("card_type")).toString());
		JsonArray gifts = wheel.getAsJsonArray("Items");
		assertEquals(3, gifts.size());
		JsonObject third = gifts.get(2).getAsJsonObject();
		// A chance typed as "5.5" percent is stored as the fraction 0.055 (5.5 / 100), and the
		// count "2" as lottery_qty 2.
		assertEquals("精洗一次 0.055 2", third.get("gift_name").getAsString() + " " + third.get("percent") + " " + third.get("lottery_qty"));
		assertTrue(third.get("gift_thumb").getAsString().contains("/files/"));
		publish(editor);

		Activity article = newEditor(list, R.id.activity_activetype_article, -1);
		head(article, R.id.view_active_bigimg, "洗车小知识", 0);
		type(article, R.id.fragment_active_article_description, "雨后及时洗车，防止酸雨腐蚀车漆。");
		album(article, R.id.fragment_active_article_activeImg);
		album(article, R.id.fragment_active_article_activeImg);
		assertEquals("保存成功", save(article));
		// Each album pick on the article adds one stored image, so two picks give two.
		assertEquals(2, server.db().first("activities", "title", "洗车小知识").getAsJsonArray("Images").size());
		publish(article);

		// The two new activities come first, then the four seeded ones.
		assertEquals("[洗车小知识, 周年转盘, 幸运大转盘, 新春红包, 会员红包, 春季洗车节]", filter(list, 1, 0));
		// row() counts the list's header while rows() skips it, so position 1 opens the first
		// listed title, the article.
		row(refreshList(list), 1);
		Activity detail = next(list);
		Screens.show(detail, "active-5-article");
		assertTrue(Screens.texts(detail).containsAll(Arrays.asList("洗车小知识", "雨后及时洗车，防止酸雨腐蚀车漆。")));
	}

	/** Adds a prize row, types its name, count and chance (%), and gives it a picture. */
	private static void prize(Activity editor, int row, String... p) throws Exception {
		editor.findViewById(R.id.fragment_active_turntable_additem).performClick();
		idle();
		type(prizeRow(editor, row), PRIZE, p);
		album(editor, prizeRow(editor, row).findViewById(R.id.listview_active_turntablegoods_item_img));
	}

	private static View prizeRow(Activity editor, int row) {
		ListView prizes = editor.findViewById(R.id.view_mylistview);
		// Uses the laid-out child when present, otherwise asks the adapter for the row's view.
		return prizes.getChildAt(row) != null ? prizes.getChildAt(row) : prizes.getAdapter().getView(row, null, prizes);
	}

	@Test
	public void wheelEditorChecksPrizesAndChances() throws Exception {
		Activity editor = newEditor(tap(marketingTab(staff()), R.id.activity_marketing_active), R.id.activity_activetype_turntable, 0);
		head(editor, R.id.view_active_bigimg, "概率转盘", 0);
		type(editor, R.id.fragment_active_turntable_description, "试试手气");
		prize(editor, 0, "一等奖", "1", "60");
		// One prize is below the minimum of three, so nothing is saved.
		assertEquals("奖品不能少于3个", save(editor));
		editor.findViewById(R.id.fragment_active_turntable_additem).performClick();
		editor.findViewById(R.id.fragment_active_turntable_additem).performClick();
		// The second add is refused while row 2, added by the first, has no name.
		assertEquals("第2个奖品的奖品名称不能为空", ShadowToast.getTextOfLatestToast());
		type(prizeRow(editor, 1), PRIZE, "二等奖", "2", "30");
		album(editor, prizeRow(editor, 1).findViewById(R.id.listview_active_turntablegoods_item_img));
		prize(editor, 2, "三等奖", "5", "20");
		// Chances 60 + 30 + 20 = 110 exceed 100, so the save is refused and no row is stored.
		assertEquals("中奖概率之和不能超过100%", save(editor));
		assertNull(server.db().first("activities", "title", "概率转盘"));
		// Lowering the third chance to 10 makes the sum exactly 100.
		type(prizeRow(editor, 2), PRIZE, "三等奖", "5", "10");
		// Three more prizes at 0% bring the count to six with the sum still 100; a seventh add is
		// refused.
		for (int i = 3; i < 6; i++) prize(editor, i, "纪念品" + i, "9", "0");
		editor.findViewById(R.id.fragment_active_turntable_additem).performClick();
		assertEquals("只能添加6个产品", ShadowToast.getTextOfLatestToast());
		assertEquals("保存成功", save(editor));
		assertEquals(6, server.db().first("activities", "title", "概率转盘").getAsJsonArray("Items").size());
	}

	@Test
	public void redBagEditorChecksAmountsAndDates() throws Exception {
		Activity editor = newEditor(module(staff(), "401"), R.id.activity_activetype_redbag, 1);
		// The checks run in order: title first, then range.
		assertEquals("请填写活动标题", save(editor));
		type(editor, R.id.view_headview_active_title, "定额红包");
		assertEquals("请选择适用范围", save(editor));
		pickCardTypes(editor, R.id.view_headview_active_rangview, 0);
		// A start yesterday is rejected as soon as it is picked, not on save.
		pickTime(editor, R.id.view_headview_active_starttimeview, today(12, -1));
		assertEquals("开始时间不能早于当前时间", ShadowToast.getTextOfLatestToast());
		Calendar start = today(12, 3);
		pickTime(editor, R.id.view_headview_active_starttimeview, start);
		// An end two days ahead, before the start three days ahead, is rejected on picking.
		pickTime(editor, R.id.view_headview_active_endtimeview, today(12, 2));
		assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
		int[] amounts = {R.id.fragment_active_redbag_num, R.id.fragment_active_redbag_totalmoney};
		type(editor.getWindow().getDecorView(), amounts, "20", "0.1");
		// 20 bags sharing 0.1 give 0.005 each, under the 0.01 minimum.
		assertEquals("单个红包金额不能小于0.01元", save(editor));
		type(editor.getWindow().getDecorView(), amounts, "20", "0.001");
		// With a total of 0.001 the toast names the total rule instead: 20 × 0.01 = 0.2 minimum.
		assertEquals("红包总金额不能小于红包个数×0.01元", save(editor));
		assertNull(server.db().first("activities", "title", "定额红包"));

		// In quota mode the money field is per bag: 10 bags × 2.5 are stored as redpacket_amount
		// 25.0 with type "002".
		editor.findViewById(R.id.fragment_active_redbag_quota).performClick();
		type(editor.getWindow().getDecorView(), amounts, "10", "2.5");
		assertEquals("保存成功", save(editor));
		JsonObject saved = server.db().first("activities", "title", "定额红包");
		assertEquals("[\"002\", 25.0]", Arrays.asList(saved.get("type"), saved.get("redpacket_amount")).toString());
		assertEquals(start.getTimeInMillis() / 60000, saved.get("begin_time").getAsLong() / 60);
		// With no picture chosen, the red bag gets the default background as its thumb.
		assertTrue(saved.get("activity_thumb").getAsString().endsWith("/files/redpacket_bg.png"));
	}

	@Test
	public void pauseAndResumeWheel() throws Exception {
		Activity list = module(staff(), "401");
		row(refreshList(list), 1);
		Activity detail = next(list);
		Screens.show(detail, "active-6-wheel");
		// The seeded wheel's detail shows its limit of once a day and the pause button.
		assertTrue(Screens.texts(detail).containsAll(Arrays.asList("幸运大转盘", "每天 1次", "暂停活动")));
		// The same button toggles: this tap pauses, storing status 3 on activity 14 and relabeling
		// the button 继续活动.
		detail.findViewById(R.id.activity_activenewdetials_stop).performClick();
		idle();
		assertTrue(Screens.texts(detail).contains("继续活动"));
		assertEquals(3, server.db().get("activities", 14).get("status").getAsInt());
		assertEquals("[幸运大转盘]", filter(list, 3, 0));
		row(refreshList(list), 1);
		detail = next(list);
		// Tapping again resumes, and the wheel returns under status row 1, type row 2.
		detail.findViewById(R.id.activity_activenewdetials_stop).performClick();
		idle();
		assertTrue(Screens.texts(detail).contains("暂停活动"));
		assertEquals("[幸运大转盘]", filter(list, 1, 2));
	}
}
