/*
 * Opens the merchant home through the staff login and checks what it shows and what its taps
 * start, using Flow to read started screens and to bring a screen back to the front. HOME holds
 * the expected default grid labels, and SCREENS maps each module_type to the screen it opens.
 * checkTable walks a grid cell by cell against SCREENS. Other tests cover switching store from the
 * title popup, with the token and permission that follow. They also cover editing the home modules
 * and seeing the grid read again, and the bottom bar. The rest check the dialogs and the crash log
 * upload the home handles when it opens.
 */
package wxsh.cardmanager.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.beans.ShopItem;
import wxsh.cardmanager.beans.alliance.AllyMessage;
import wxsh.cardmanager.module.ModuleIconMapper;
import wxsh.cardmanager.ui.ActiveNewActivity;
import wxsh.cardmanager.ui.BillActivity;
import wxsh.cardmanager.ui.CouponActivity;
import wxsh.cardmanager.ui.DepositMessageActivity;
import wxsh.cardmanager.ui.IntegralManagerActivity;
import wxsh.cardmanager.ui.ListActivity;
import wxsh.cardmanager.ui.MainAddShopActivity;
import wxsh.cardmanager.ui.MainActivity;
import wxsh.cardmanager.ui.MainShopItemEditActivity;
import wxsh.cardmanager.ui.ManagerActivity;
import wxsh.cardmanager.ui.MarketingNewActivity;
import wxsh.cardmanager.ui.ProductManageActivity;
import wxsh.cardmanager.ui.ReceiveQrCodeActivity;
import wxsh.cardmanager.ui.SafetyActivity;
import wxsh.cardmanager.ui.ShopActivity;
import wxsh.cardmanager.ui.ShopBillActivity;
import wxsh.cardmanager.ui.ShopDetialsActivity;
import wxsh.cardmanager.ui.TradListActivity;
import wxsh.cardmanager.ui.UserFeedBackActivity;
import wxsh.cardmanager.ui.UserInfoActivity;
import wxsh.cardmanager.ui.adapter.AddShopTypeAdapter;
import wxsh.cardmanager.ui.active.DiscountListActivity;
import wxsh.cardmanager.ui.alliance.AllianceNewMainActivity;
import wxsh.cardmanager.ui.food_accounts.SetServiceHostActivity;
import wxsh.cardmanager.ui.inventory.InventoryMainActivity;
import wxsh.cardmanager.ui.paymentcenter.PaymentCenterMainActivity;
import wxsh.cardmanager.ui.smallroutine.activity.SRExpressModelActivity;
import wxsh.cardmanager.ui.smallroutine.activity.SRMainActivity;
import wxsh.cardmanager.util.AppVarManager;

/** Merchant home, store switch, managing the home modules, the bottom bar and the 店铺 tab. */
public class HomeTest extends StaffTest {
	/** The default home grid (ModuleIconMapper), then the 管理 tile. */
	private static final List<String> HOME = Arrays.asList("优惠券", "红包活动", "会员管理", "充值账单", "消费账单", "商品管理", "积分商品", "交易查询", "");

	/** module_type → the screen a tap opens (102 without a link and unknown types open none). */
	private static final Map<String, Class<?>> SCREENS = new HashMap<>();

	static {
		// Type and screen alternate in one flat array, so one missing entry would misalign every
		// pair after it; types left out map to null, meaning no screen is expected.
		Object[] t = {"100", BillActivity.class, "101", BillActivity.class, "103", ShopBillActivity.class, "201", ShopDetialsActivity.class,
				"202", ProductManageActivity.class, "203", ListActivity.class, "204", ProductManageActivity.class, "205", ProductManageActivity.class,
				"206", ProductManageActivity.class, "207", ManagerActivity.class, "208", ManagerActivity.class, "209", UserInfoActivity.class,
				"210", InventoryMainActivity.class, "211", SRMainActivity.class, "212", SRExpressModelActivity.class, "213", SetServiceHostActivity.class,
				"300", IntegralManagerActivity.class, "301", IntegralManagerActivity.class, "302", TradListActivity.class,
				"303", PaymentCenterMainActivity.class, "400", CouponActivity.class, "401", ActiveNewActivity.class, "402", ActiveNewActivity.class,
				"403", ActiveNewActivity.class, "404", ActiveNewActivity.class, "405", DiscountListActivity.class, "406", AllianceNewMainActivity.class,
				"501", ListActivity.class, "502", UserFeedBackActivity.class, "503", ListActivity.class, "504", DepositMessageActivity.class,
				"002", MainShopItemEditActivity.class};
		// Steps by two, pairing each type with the class that follows it.
		for (int i = 0; i < t.length; i += 2) SCREENS.put((String) t[i], (Class<?>) t[i + 1]);
	}

	/**
	 * Builds each cell view fresh from the adapter, so labels reflect the adapter's current items
	 * even for cells not laid out.
	 */
	private static List<String> labels(GridView grid) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			l.add(((TextView) cell.findViewById(R.id.gridview_mainitem_name)).getText().toString());
		}
		return l;
	}

	/**
	 * Clicks as the grid itself would, passing the cell view, its position, and the position again
	 * as the id.
	 */
	private static void tapCell(AdapterView<?> grid, int i) {
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
	}

	@Test
	public void homeShowsTheStoreAndItsModules() throws Exception {
		Activity main = home(0);
		Screens.show(main, "home");
		assertEquals("惠民洗车(文一店)", Flow.text(main, R.id.activity_main_title));
		GridView grid = (GridView) main.findViewById(R.id.activity_main_gridview);
		assertEquals(HOME, labels(grid));
		// Only cells the grid has laid out as children are checked for an icon.
		for (int i = 0; i < grid.getChildCount(); i++) {
			assertNotNull("icon of cell " + i, ((ImageView) grid.getChildAt(i).findViewById(R.id.gridview_mainitem_icon)).getDrawable());
		}
	}

	@Test
	public void titleSwitchesToTheOtherStore() throws Exception {
		Activity main = home(0);
		Flow.tap(main, R.id.activity_main_title);
		ListView stores = (ListView) popup().getContentView().findViewById(R.id.view_popupwindow_list_listview);
		// The popup lists three rows; row 2 switches to store 2.
		assertEquals(3, stores.getAdapter().getCount());
		clickRow(stores, 2);
		Screens.show(main, "home-switched");
		assertEquals("惠民洗车(城西店)", Flow.text(main, R.id.activity_main_title));
		assertEquals(2, AppVarManager.getInstance().getStaff().getStore_id());
		// Switching signs in again at the new store, so the app's token must be the last one the
		// server issued.
		assertEquals(server.lastToken(), AppVarManager.getInstance().getToken());
	}

	/** 对账 (cardLog) goes with the store: switching to one whose role lacks it takes it away. */
	@Test
	public void storeSwitchDropsACardLogPermissionTheNewStoreLacks() throws Exception {
		// Staff 2 is no longer a super admin and role 3 gets the pids "4,5", so permission at
		// store 2 comes from that role alone.
		server.set("staffs", 2, "is_superadmin", "0");
		server.set("roles", 3, "pids", "4,5");
		Activity main = home(0);
		// Store 1 grants 对账 at login.
		assertTrue(AppVarManager.getInstance().isHasBillPermission());
		Flow.tap(main, R.id.activity_main_title);
		clickRow((ListView) popup().getContentView().findViewById(R.id.view_popupwindow_list_listview), 2);
		assertEquals(2, AppVarManager.getInstance().getStaff().getStore_id());
		assertFalse(AppVarManager.getInstance().isHasBillPermission());
	}

	@Test
	public void manageAppsAddsAndRemovesHomeModules() throws Exception {
		Activity main = home(0);
		GridView grid = (GridView) main.findViewById(R.id.activity_main_gridview);
		// The last cell is the 管理 tile, which opens the edit screen.
		tapCell(grid, HOME.size() - 1);
		Activity edit = Screens.next(main);
		// The right bar text toggles edit mode and reads 完成 while editing.
		Flow.tap(edit, R.id.commonbar_right_text);
		assertEquals("完成", Flow.text(edit, R.id.commonbar_right_text));
		// In edit mode, tapping cell 0 of the home section removes 优惠券.
		tapCell((GridView) edit.findViewById(R.id.main_se_homepage), 0);
		RecyclerView all = (RecyclerView) edit.findViewById(R.id.menu_edit_recycle);
		// 折扣活动 sits at adapter position 26 of the all-modules list; it is scrolled to first
		// because findViewHolderForAdapterPosition returns null for rows not laid out.
		int discount = 26;
		all.scrollToPosition(discount);
		Screens.settle();
		View cell = all.findViewHolderForAdapterPosition(discount).itemView;
		assertEquals("折扣活动", ((TextView) cell.findViewById(R.id.menu_text)).getText().toString());
		cell.performClick();
		// Tapping 完成 ends editing; the home shows the new list once it comes back to the front.
		Flow.tap(edit, R.id.commonbar_right_text);
		Screens.show(edit, "manage-apps");
		edit.finish();
		Flow.returnTo(main);
		// Expected: HOME without 优惠券 and without the 管理 tile, then 折扣活动, then the tile again at
		// the end.
		List<String> now = new ArrayList<>(HOME.subList(1, HOME.size() - 1));
		now.add("折扣活动");
		now.add("");
		assertEquals(now, labels(grid));
	}

	/** A long press shows a module's remove mark; removing one from the middle keeps the others in order. */
	@Test
	public void removingAModuleKeepsTheOrder() throws Exception {
		Activity main = home(0);
		GridView grid = (GridView) main.findViewById(R.id.activity_main_gridview);
		// The long press on position 1 reveals 红包活动's remove mark, which is then tapped on a fresh
		// view of that cell.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.image_gridview_item).performClick();
		List<String> now = new ArrayList<>(HOME);
		now.remove("红包活动");
		assertEquals(now, labels(grid));
		Flow.returnTo(main); // the grid is read again from the saved modules
		assertEquals(now, labels(grid));
	}

	@Test
	public void bottomBarOpensEachTab() throws Exception {
		Activity main = home(0);
		main.findViewById(R.id.marketing).performClick();
		// Flow.started returns the first screen a tap started and drains the rest, so each check
		// sees only its own tap.
		assertEquals(MarketingNewActivity.class, Flow.started(main));
		main.findViewById(R.id.setup).performClick();
		assertEquals(SafetyActivity.class, Flow.started(main));
		main.findViewById(R.id.homePage).performClick();
		assertEquals(MainActivity.class, Flow.started(main));
		main.findViewById(R.id.backto_user_client).performClick();
		// This staff account has no member card, so the switch to the member client only raises a
		// toast.
		assertEquals("该账号无会员卡", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.shop).performClick();
		Activity shop = Screens.next(main);
		Screens.show(shop, "shop");
		assertEquals("惠民洗车(文一店)", Flow.text(shop, R.id.shoping_top_store_name));
		assertEquals("汽车服务", Flow.text(shop, R.id.shoping_top_store_desc));
		// The 店铺 tab's three grids hold 4, 17 and 4 cells.
		assertEquals(4, ((GridView) shop.findViewById(R.id.activity_shopping_gridview)).getAdapter().getCount());
		assertEquals(17, ((GridView) shop.findViewById(R.id.activity_shopping_middlegridview)).getAdapter().getCount());
		assertEquals(4, ((GridView) shop.findViewById(R.id.activity_shopping_bottomgridview)).getAdapter().getCount());
		shop.findViewById(R.id.shoping_top_rqcode).performClick();
		assertEquals(ReceiveQrCodeActivity.class, Flow.started(shop));
	}

	/** The module_type table of the home grid, of 管理应用 and of the 店铺 tab's three grids. */
	@Test
	public void everyModuleOpensItsScreen() throws Exception {
		Activity main = home(0);
		// Putting every module on the home gives 33 cells with the 管理 tile last, so one walk
		// covers the whole table.
		ModuleIconMapper.getInstance().saveHomeItems(ModuleIconMapper.getInstance().getAllItems());
		Flow.returnTo(main);
		GridView grid = (GridView) main.findViewById(R.id.activity_main_gridview);
		assertEquals(33, grid.getAdapter().getCount());
		checkTable(main, grid, null);
		// The tile opens the edit screen, whose home section is walked against the same table.
		tapCell(grid, grid.getAdapter().getCount() - 1);
		Activity edit = Screens.next(main);
		checkTable(edit, (GridView) edit.findViewById(R.id.main_se_homepage), null);
		main.findViewById(R.id.shop).performClick();
		Activity shop = Screens.next(main);
		for (int id : new int[] {R.id.activity_shopping_gridview, R.id.activity_shopping_middlegridview, R.id.activity_shopping_bottomgridview}) {
			// In the 店铺 grids, module 202 opens nothing, so it is passed as the idle type there.
			checkTable(shop, (GridView) shop.findViewById(id), "202");
		}
	}

	/** Taps every cell as a user would (the cell or the grid), checking the screen each opens. */
	private static void checkTable(Activity a, GridView grid, String idle) {
		// Drain intents left by earlier taps so the first cell's check sees only its own.
		Flow.started(a);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			String type = ((ShopItem) grid.getAdapter().getItem(i)).getModule_type();
			View cell = grid.getAdapter().getView(i, null, grid).findViewById(R.id.rela_gridview);
			// Cells whose rela_gridview view has its own click listener are tapped there; the rest
			// go through the grid's item click.
			if (cell != null && cell.hasOnClickListeners()) cell.performClick();
			else tapCell(grid, i);
			// Module 303 is given time to settle before its started screen is read.
			if ("303".equals(type)) Screens.settle();
			// The idle type, and types missing from SCREENS, expect no screen, that is, null.
			Class<?> expected = type.equals(idle) ? null : SCREENS.get(type);
			assertEquals(a.getClass().getSimpleName() + " module " + type, expected, Flow.started(a));
		}
	}

	/** A crash log left by an earlier run goes to the server when the home opens, then is dropped. */
	@Test
	public void homeUploadsTheCrashLog() throws Exception {
		// exception.log is written into the app's files dir before the home opens, as an earlier
		// run would leave it.
		File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "exception.log");
		try (FileOutputStream out = new FileOutputStream(log)) {
			out.write("java.lang.IllegalStateException: test,at wxsh.cardmanager.ui.MainActivity.onCreate".getBytes("UTF-8"));
		}
		home(0);
		Screens.settle();
		List<JsonObject> logs = server.db().all("applogs");
		assertEquals(1, logs.size());
		assertEquals("java.lang.IllegalStateException: test,at wxsh.cardmanager.ui.MainActivity.onCreate", logs.get(0).get("log").getAsString());
		// The upload is tagged with store 1, the store logged in.
		assertEquals(1, logs.get(0).get("store_id").getAsInt());
		// After the upload the file is deleted.
		assertFalse(log.exists());
	}

	/** An alliance message waiting for the store picked at login shows in a dialog on its home. */
	@Test
	public void homeShowsTheWaitingAllyMessage() {
		// The message waits in AppVarManager for store 1 before the home opens.
		AppVarManager.getInstance().setAllyMessage(new Gson().fromJson("{\"store_id\":\"1\",\"content\":\"城西店邀请您加入联盟\"}", AllyMessage.class));
		home(0);
		boolean shown = false;
		// Any dialog still showing that contains the message text counts.
		for (Dialog d : ShadowDialog.getShownDialogs()) shown |= d.isShowing() && Screens.texts(d.getWindow().getDecorView()).contains("城西店邀请您加入联盟");
		assertTrue(shown);
	}

	/** A new store (is_newstore 2) is greeted with a dialog on its home, at login and when switched to. */
	@Test
	public void newStoreIsGreetedOnItsHome() {
		// Both stores are marked new, so each store's home raises the greeting.
		server.db().get("stores", 1).addProperty("is_newstore", 2);
		server.db().get("stores", 2).addProperty("is_newstore", 2);
		Activity main = home(0);
		assertEquals(1, greetings());
		Flow.tap(main, R.id.activity_main_title);
		clickRow((ListView) popup().getContentView().findViewById(R.id.view_popupwindow_list_listview), 2);
		// The count reaches two, so store 1's greeting is still showing when store 2's appears.
		assertEquals(2, greetings());
	}

	/**
	 * Counts the dialogs now showing that contain the greeting text.
	 */
	private static int greetings() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && Screens.texts(d.getWindow().getDecorView()).contains("恭喜您新店开张，快来发布新的优惠券吧~")) n++;
		return n;
	}

	/** The add-module screen's market grid draws an empty (null) cell without failing. */
	@Test
	public void addModuleGridDrawsANullCell() {
		// The add-module screen is opened directly rather than from the home.
		Activity add = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MainAddShopActivity.class));
		GridView grid = (GridView) add.findViewById(R.id.activity_mainadd_marketgridview);
		AddShopTypeAdapter adapter = (AddShopTypeAdapter) grid.getAdapter();
		// The second item is null, and getView must still return a view for it.
		adapter.setItems(Arrays.asList(adapter.getShopItem(0), null));
		for (int i = 0; i < adapter.getCount(); i++) assertNotNull(adapter.getView(i, null, grid));
	}
}
