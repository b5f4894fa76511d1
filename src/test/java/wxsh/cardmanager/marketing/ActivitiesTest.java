package wxsh.cardmanager.marketing;

import static org.junit.Assert.assertEquals;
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

	private static ListView activeList(Activity a) {
		return refreshList(a);
	}

	private static void filter(Activity list, int status, int type) {
		list.findViewById(R.id.activity_activenew_statusview).performClick();
		choose(status);
		list.findViewById(R.id.activity_activenew_typeview).performClick();
		choose(type);
	}

	/** The editor of a new activity of the type tile, reached through + and the type's drafts. */
	private Activity newEditor(Activity list, int typeTile, int popupRow) {
		Activity drafts = tap(tap(list, R.id.activity_activenew_add), typeTile);
		drafts.findViewById(R.id.activity_activenewtypelist_add).performClick();
		if (popupRow >= 0) choose(popupRow);
		return next(drafts);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static Calendar today(int hour) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		return c;
	}

	private static void publish(Activity editor) {
		editor.findViewById(R.id.activity_activecreat_rightview).performClick();
		choose(1);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void browseByStatusAndType() throws Exception {
		Activity list = module(loginStaff(0), "401");
		Screens.show(list, "active-1-all");
		assertEquals("[幸运大转盘, 新春红包]", rows(activeList(list)).toString());
		filter(list, 1, 1);
		assertEquals("[新春红包]", rows(activeList(list)).toString());
		filter(list, 1, 2);
		assertEquals("[幸运大转盘]", rows(activeList(list)).toString());
		filter(list, 3, 0);
		assertEquals("[]", rows(activeList(list)).toString());
		assertTrue(Screens.texts(list).containsAll(Arrays.asList("已经暂停", "全部")));
	}

	@Test
	public void createPreviewAndPublishRedBag() throws Exception {
		Activity list = module(loginStaff(0), "401");
		Activity editor = newEditor(list, R.id.activity_activetype_redbag, 0);
		album(editor, R.id.fragment_active_redbag_bigimg);
		type(editor, R.id.view_headview_active_title, "周末红包");
		pickCardTypes(editor, R.id.view_headview_active_rangview, 0, 1);
		pickTime(editor, R.id.view_headview_active_starttimeview, today(0));
		Calendar end = today(0);
		end.add(Calendar.MONTH, 1);
		pickTime(editor, R.id.view_headview_active_endtimeview, end);
		type(editor, R.id.fragment_active_redbag_num, "20");
		type(editor, R.id.fragment_active_redbag_totalmoney, "88.8");
		editor.findViewById(R.id.activity_activecreat_save).performClick();
		idle();
		Screens.show(editor, "active-2-redbag-saved");
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		JsonObject saved = server.db().first("activities", "title", "周末红包");
		assertEquals(1, saved.get("status").getAsInt());
		assertEquals("1,2", saved.get("card_type").getAsString());
		assertEquals("001", saved.get("type").getAsString());
		assertEquals(88.8, saved.get("redpacket_amount").getAsDouble(), 0);
		assertEquals(20, saved.get("redpacket_num").getAsInt());
		assertEquals(end.getTimeInMillis() / 60000, saved.get("end_time").getAsLong() / 60);
		assertTrue(saved.get("activity_thumb").getAsString().contains("/files/"));

		editor.findViewById(R.id.activity_activecreat_rightview).performClick();
		choose(0);
		Activity preview = next(editor);
		assertEquals("WebViewActivity", preview.getClass().getSimpleName());
		assertTrue(preview.getIntent().getStringExtra("web_url").contains("/mobile/activity/" + saved.get("id").getAsString()));

		publish(editor);
		assertEquals(2, saved.get("status").getAsInt());
		filter(list, 1, 1);
		Screens.show(list, "active-3-running");
		assertEquals("[周末红包, 新春红包]", rows(activeList(list)).toString());
	}

	@Test
	public void createWheelWithSixPrizesAtMostAndArticle() throws Exception {
		Activity list = tap(marketingTab(loginStaff(0)), R.id.activity_marketing_active);
		Activity editor = newEditor(list, R.id.activity_activetype_turntable, 1);
		album(editor, R.id.view_active_bigimg);
		type(editor, R.id.view_headview_active_title, "周年转盘");
		pickCardTypes(editor, R.id.view_headview_active_rangview, 1);
		type(editor, R.id.fragment_active_turntable_description, "会员每周可转两次");
		editor.findViewById(R.id.fragment_active_turntable_perdata).performClick();
		choose(2);
		editor.findViewById(R.id.fragment_active_turntable_fretime).performClick();
		choose(1);
		String[][] prizes = {{"免费洗车", "10", "20"}, {"玻璃水", "5", "10"}, {"精洗一次", "2", "5.5"}};
		for (int i = 0; i < prizes.length; i++) prize(editor, i, prizes[i]);
		editor.findViewById(R.id.activity_activecreat_save).performClick();
		idle();
		Screens.show(editor, "active-4-wheel-saved");
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		JsonObject wheel = server.db().first("activities", "title", "周年转盘");
		assertEquals(2, wheel.get("limit_unit").getAsInt());
		assertEquals(2, wheel.get("limit_time").getAsInt());
		assertEquals("2", wheel.get("card_type").getAsString());
		JsonArray gifts = wheel.getAsJsonArray("Items");
		assertEquals(3, gifts.size());
		assertEquals("精洗一次", gifts.get(2).getAsJsonObject().get("gift_name").getAsString());
		assertEquals(0.055, gifts.get(2).getAsJsonObject().get("percent").getAsDouble(), 1e-9);
		assertTrue(gifts.get(0).getAsJsonObject().get("gift_thumb").getAsString().contains("/files/"));
		publish(editor);

		Activity article = newEditor(list, R.id.activity_activetype_article, -1);
		album(article, R.id.view_active_bigimg);
		type(article, R.id.view_headview_active_title, "洗车小知识");
		pickCardTypes(article, R.id.view_headview_active_rangview, 0);
		type(article, R.id.fragment_active_article_description, "雨后及时洗车，防止酸雨腐蚀车漆。");
		album(article, R.id.fragment_active_article_activeImg);
		album(article, R.id.fragment_active_article_activeImg);
		article.findViewById(R.id.activity_activecreat_save).performClick();
		idle();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		JsonObject saved = server.db().first("activities", "title", "洗车小知识");
		assertEquals("003", saved.get("activity_type").getAsString());
		assertEquals(2, saved.getAsJsonArray("Images").size());
		publish(article);

		filter(list, 1, 0);
		assertEquals("[洗车小知识, 周年转盘, 幸运大转盘, 新春红包]", rows(activeList(list)).toString());
		row(activeList(list), 1);
		Activity detail = next(list);
		Screens.show(detail, "active-5-article");
		assertTrue(Screens.texts(detail).containsAll(Arrays.asList("洗车小知识", "雨后及时洗车，防止酸雨腐蚀车漆。")));
	}

	/** Adds a prize row and fills in its name, count, chance (%) and picture. */
	private static void prize(Activity editor, int row, String[] p) throws Exception {
		editor.findViewById(R.id.fragment_active_turntable_additem).performClick();
		idle();
		View v = prizeRow(editor, row);
		((EditText) v.findViewById(R.id.listview_active_turntablegoods_item_name)).setText(p[0]);
		((EditText) v.findViewById(R.id.listview_active_turntablegoods_item_num)).setText(p[1]);
		((EditText) v.findViewById(R.id.listview_active_turntablegoods_item_per)).setText(p[2]);
		album(editor, v.findViewById(R.id.listview_active_turntablegoods_item_img));
	}

	private static View prizeRow(Activity editor, int row) {
		ListView prizes = editor.findViewById(R.id.view_mylistview);
		return prizes.getChildAt(row) != null ? prizes.getChildAt(row) : prizes.getAdapter().getView(row, null, prizes);
	}

	@Test
	public void wheelEditorChecksPrizeRowsCountAndChances() throws Exception {
		Activity list = tap(marketingTab(loginStaff(0)), R.id.activity_marketing_active);
		Activity editor = newEditor(list, R.id.activity_activetype_turntable, 0);
		album(editor, R.id.view_active_bigimg);
		type(editor, R.id.view_headview_active_title, "概率转盘");
		pickCardTypes(editor, R.id.view_headview_active_rangview, 0);
		type(editor, R.id.fragment_active_turntable_description, "试试手气");
		prize(editor, 0, new String[] {"一等奖", "1", "60"});
		editor.findViewById(R.id.activity_activecreat_save).performClick();
		assertEquals("奖品不能少于3个", ShadowToast.getTextOfLatestToast());
		editor.findViewById(R.id.fragment_active_turntable_additem).performClick();
		editor.findViewById(R.id.fragment_active_turntable_additem).performClick();
		assertEquals("第2个奖品的奖品名称不能为空", ShadowToast.getTextOfLatestToast());
		idle();
		((EditText) prizeRow(editor, 1).findViewById(R.id.listview_active_turntablegoods_item_name)).setText("二等奖");
		editor.findViewById(R.id.fragment_active_turntable_additem).performClick();
		assertEquals("第2个奖品的奖品数量不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) prizeRow(editor, 1).findViewById(R.id.listview_active_turntablegoods_item_num)).setText("2");
		((EditText) prizeRow(editor, 1).findViewById(R.id.listview_active_turntablegoods_item_per)).setText("30");
		album(editor, prizeRow(editor, 1).findViewById(R.id.listview_active_turntablegoods_item_img));
		prize(editor, 2, new String[] {"三等奖", "5", "20"});
		editor.findViewById(R.id.activity_activecreat_save).performClick();
		assertEquals("中奖概率之和不能超过100%", ShadowToast.getTextOfLatestToast());
		assertEquals(null, server.db().first("activities", "title", "概率转盘"));
		((EditText) prizeRow(editor, 2).findViewById(R.id.listview_active_turntablegoods_item_per)).setText("10");
		for (int i = 3; i < 6; i++) prize(editor, i, new String[] {"纪念品" + i, "9", "0"});
		editor.findViewById(R.id.fragment_active_turntable_additem).performClick();
		assertEquals("只能添加6个产品", ShadowToast.getTextOfLatestToast());
		editor.findViewById(R.id.activity_activecreat_save).performClick();
		idle();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(6, server.db().first("activities", "title", "概率转盘").getAsJsonArray("Items").size());
	}

	@Test
	public void redBagEditorChecksAmountsAndDates() throws Exception {
		Activity editor = newEditor(module(loginStaff(0), "401"), R.id.activity_activetype_redbag, 1);
		editor.findViewById(R.id.activity_activecreat_save).performClick();
		assertEquals("请填写活动标题", ShadowToast.getTextOfLatestToast());
		type(editor, R.id.view_headview_active_title, "定额红包");
		editor.findViewById(R.id.activity_activecreat_save).performClick();
		assertEquals("请选择适用范围", ShadowToast.getTextOfLatestToast());
		pickCardTypes(editor, R.id.view_headview_active_rangview, 0);

		Calendar yesterday = today(12);
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		pickTime(editor, R.id.view_headview_active_starttimeview, yesterday);
		assertEquals("开始时间不能早于当前时间", ShadowToast.getTextOfLatestToast());
		Calendar start = today(12);
		start.add(Calendar.DAY_OF_MONTH, 3);
		pickTime(editor, R.id.view_headview_active_starttimeview, start);
		Calendar before = today(12);
		before.add(Calendar.DAY_OF_MONTH, 2);
		pickTime(editor, R.id.view_headview_active_endtimeview, before);
		assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());

		type(editor, R.id.fragment_active_redbag_num, "20");
		type(editor, R.id.fragment_active_redbag_totalmoney, "0.1");
		editor.findViewById(R.id.activity_activecreat_save).performClick();
		assertEquals("单个红包金额不能小于0.01元", ShadowToast.getTextOfLatestToast());
		type(editor, R.id.fragment_active_redbag_totalmoney, "0.001");
		editor.findViewById(R.id.activity_activecreat_save).performClick();
		assertEquals("红包总金额不能小于红包个数×0.01元", ShadowToast.getTextOfLatestToast());
		assertEquals(null, server.db().first("activities", "title", "定额红包"));

		editor.findViewById(R.id.fragment_active_redbag_quota).performClick();
		type(editor, R.id.fragment_active_redbag_num, "10");
		type(editor, R.id.fragment_active_redbag_totalmoney, "2.5");
		editor.findViewById(R.id.activity_activecreat_save).performClick();
		idle();
		JsonObject saved = server.db().first("activities", "title", "定额红包");
		assertEquals("002", saved.get("type").getAsString());
		assertEquals(25.0, saved.get("redpacket_amount").getAsDouble(), 0);
		assertEquals(start.getTimeInMillis() / 60000, saved.get("begin_time").getAsLong() / 60);
		assertTrue(saved.get("activity_thumb").getAsString().endsWith("/files/redpacket_bg.png"));
	}

	@Test
	public void pauseAndResumeWheel() throws Exception {
		Activity list = module(loginStaff(0), "401");
		row(activeList(list), 1);
		Activity detail = next(list);
		Screens.show(detail, "active-6-wheel");
		assertTrue(Screens.texts(detail).containsAll(Arrays.asList("幸运大转盘", "每天 1次", "暂停活动")));
		detail.findViewById(R.id.activity_activenewdetials_stop).performClick();
		idle();
		assertTrue(Screens.texts(detail).contains("继续活动"));
		assertEquals(3, server.db().get("activities", 2).get("status").getAsInt());
		detail.finish();
		filter(list, 3, 0);
		assertEquals("[幸运大转盘]", rows(activeList(list)).toString());
		row(activeList(list), 1);
		detail = next(list);
		detail.findViewById(R.id.activity_activenewdetials_stop).performClick();
		idle();
		assertTrue(Screens.texts(detail).contains("暂停活动"));
		filter(list, 1, 2);
		assertEquals("[幸运大转盘]", rows(activeList(list)).toString());
	}
}
