/*
 * Maps three-digit module codes to a label and a drawable, builds the full module list and its
 * grouped menu, and loads and saves the merchant's home-grid selection as JSON in private
 * SharedPreferences. The static block fills NAMES and ICONS together, and that insertion order
 * sets the order and order numbers of getAllItems. getHomeItems falls back to DEFAULT_HOME when
 * nothing is saved, and saveHomeItems renumbers what it stores, so order_num stays 0, 1, 2… across
 * a save and load.
 */
package wxsh.cardmanager.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.MenuCategory;
import wxsh.cardmanager.beans.ShopItem;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtils;

/**
 * The app's function modules: module code → label and icon, the full module list grouped by the
 * code's first digit, and the modules the merchant put on the home grid (saved on the device).
 */
public class ModuleIconMapper {

	/** The home grid's "管理" tile; it is added by the home page, never saved. */
	public static final String TYPE_MANAGE = "002";

	private static final String PREFS = "home_modules";
	private static final String KEY_HOME = "home_items";

	/**
	 * LinkedHashMaps keep the static block's order; add puts into both, so they always share the
	 * same keys.
	 */
	private static final Map<String, String> NAMES = new LinkedHashMap<String, String>();
	private static final Map<String, Integer> ICONS = new LinkedHashMap<String, Integer>();
	/**
	 * Index i names the group whose codes start with digit i+1: index 0 takes 1xx, index 4 takes
	 * 5xx. Codes starting with 0 or 6 to 9 fall in no group.
	 */
	private static final String[] GROUPS = { "账单", "店铺管理", "积分交易", "营销活动", "会员服务" };
	/**
	 * Home modules in display order, used only when nothing has been saved; each code here has a
	 * label in NAMES.
	 */
	private static final String[] DEFAULT_HOME = { "400", "401", "209", "100", "101", "204", "300", "302" };

	static {
		add("100", "充值账单", R.drawable.shop_bill_icon);
		add("101", "消费账单", R.drawable.shop_verification_icon);
		add("102", "会员消费", R.drawable.shop_sale_icon);
		add("103", "店铺账单", R.drawable.shop_settlement_icon);
		add("201", "商店信息", R.drawable.module_icon_201);
		add("202", "产品管理", R.drawable.module_icon_202);
		add("203", "分店管理", R.drawable.module_icon_203);
		add("204", "商品管理", R.drawable.module_icon_204);
		add("205", "充值套餐", R.drawable.module_icon_205);
		add("206", "买赠套餐", R.drawable.module_icon_206);
		add("207", "员工管理", R.drawable.module_icon_207);
		add("208", "员工账单", R.drawable.module_icon_208);
		add("209", "会员管理", R.drawable.module_icon_209);
		add("210", "库存管理", R.drawable.module_icon_210);
		add("211", "小程序", R.drawable.module_icon_211);
		add("212", "快递模板", R.drawable.module_icon_212);
		add("213", "餐饮点单", R.drawable.module_icon_213);
		add("300", "积分商品", R.drawable.module_icon_300);
		add("301", "积分兑换", R.drawable.module_icon_301);
		add("302", "交易查询", R.drawable.module_icon_302);
		add("303", "转账收款", R.drawable.module_icon_303);
		add("400", "优惠券", R.drawable.module_icon_400);
		add("401", "红包活动", R.drawable.module_icon_401);
		add("402", "幸运转盘", R.drawable.module_icon_402);
		add("403", "图文活动", R.drawable.module_icon_403);
		add("404", "报名活动", R.drawable.module_icon_404);
		add("405", "折扣活动", R.drawable.module_icon_405);
		add("406", "商业联盟", R.drawable.module_icon_406);
		add("501", "联盟商家", R.drawable.module_icon_501);
		add("502", "用户反馈", R.drawable.module_icon_502);
		add("503", "领券中心", R.drawable.module_icon_503);
		add("504", "寄存消息", R.drawable.module_icon_504);
		// Registered so getName and getIconRes resolve the tile, while getAllItems and
		// saveHomeItems skip it by code.
		add(TYPE_MANAGE, "管理", R.drawable.module_icon_002);
	}

	private static void add(String type, String name, int icon) {
		NAMES.put(type, name);
		ICONS.put(type, icon);
	}

	private static ModuleIconMapper instance;

	private final Gson gson = new Gson();

	protected ModuleIconMapper() {
	}

	public static synchronized ModuleIconMapper getInstance() {
		if (instance == null) {
			instance = new ModuleIconMapper();
		}
		return instance;
	}

	public int getIconRes(String moduleType) {
		Integer icon = ICONS.get(moduleType);
		// A code with no entry, or null, gets the default icon.
		return icon != null ? icon : R.drawable.module_icon_default;
	}

	public int getIconResId(String moduleType) {
		return getIconRes(moduleType);
	}

	public String getName(String moduleType) {
		String name = NAMES.get(moduleType);
		// A code with no entry gives an empty label, never null.
		return name != null ? name : "";
	}

	private ShopItem newItem(String type, int orderNum) {
		ShopItem item = new ShopItem();
		item.setModule_type(type);
		item.setModule_name(getName(type));
		item.setOrder_num(orderNum);
		return item;
	}

	/** Gives nameless modules their label. */
	public ArrayList<ShopItem> mapIcons(ArrayList<ShopItem> items) {
		if (items != null) {
			for (ShopItem item : items) {
				// Only empty names are filled; a name already set, e.g. from saved JSON, is kept,
				// and an unknown code still ends up empty.
				if (StringUtils.isEmpty(item.getModule_name())) {
					item.setModule_name(getName(item.getModule_type()));
				}
			}
		}
		return items;
	}

	/** Every module the app can open (not the 管理 tile). */
	public ArrayList<ShopItem> getAllItems() {
		ArrayList<ShopItem> items = new ArrayList<ShopItem>();
		// order_num is the position among added modules: 100 gets 0 and 201 gets 4.
		for (String type : NAMES.keySet()) {
			if (!TYPE_MANAGE.equals(type)) {
				items.add(newItem(type, items.size()));
			}
		}
		return items;
	}

	public ArrayList<ShopItem> orderItems(ArrayList<ShopItem> items) {
		// Sorts a copy, so the caller's list keeps its order; Collections.sort is stable, so equal
		// order numbers keep input order.
		ArrayList<ShopItem> ordered = new ArrayList<ShopItem>(items);
		Collections.sort(ordered, new Comparator<ShopItem>() {
			@Override
			public int compare(ShopItem a, ShopItem b) {
				return a.getOrder_num() - b.getOrder_num();
			}
		});
		return ordered;
	}

	/** The modules grouped by the first digit of their code; those on the home grid are marked. */
	public List<MenuCategory> buildCategories(ArrayList<ShopItem> allItems, ArrayList<ShopItem> homeItems) {
		List<MenuCategory> categories = new ArrayList<MenuCategory>();
		for (int group = 0; group < GROUPS.length; group++) {
			List<ShopItem> menus = new ArrayList<ShopItem>();
			for (ShopItem item : allItems) {
				// Matches by leading digit: group index 1 uses prefix "2", so 204 joins 店铺管理.
				// These are the caller's objects, so setHomeMenu changes them in place.
				if (item.getModule_type() != null && item.getModule_type().startsWith(String.valueOf(group + 1))) {
					item.setHomeMenu(contains(homeItems, item.getModule_type()));
					menus.add(item);
				}
			}
			// Groups with no modules are left out, so fewer than five categories can come back.
			if (!menus.isEmpty()) {
				MenuCategory category = new MenuCategory();
				category.setName(GROUPS[group]);
				category.setMenus(menus);
				categories.add(category);
			}
		}
		return categories;
	}

	private static boolean contains(List<ShopItem> items, String type) {
		if (items != null) {
			for (ShopItem item : items) {
				// An item with a null code never matches.
				if (type.equals(item.getModule_type())) {
					return true;
				}
			}
		}
		return false;
	}

	private SharedPreferences prefs() {
		return AppVarManager.getInstance().getBaseContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The home grid's modules in their order; a default set until the merchant changes it. */
	public ArrayList<ShopItem> getHomeItems() {
		String json = prefs().getString(KEY_HOME, null);
		ArrayList<ShopItem> items = null;
		if (json != null) {
			// Saved JSON that parses to null falls through to the defaults below.
			items = gson.fromJson(json, new TypeToken<ArrayList<ShopItem>>() {}.getType());
		}
		// Defaults are marked as home items with order numbers 0 to 7.
		if (items == null) {
			items = new ArrayList<ShopItem>();
			for (String type : DEFAULT_HOME) {
				ShopItem item = newItem(type, items.size());
				item.setHomeMenu(true);
				items.add(item);
			}
		}
		return mapIcons(items);
	}

	public ArrayList<ShopItem> getShopItems() {
		return getHomeItems();
	}

	public void saveHomeItems(List<ShopItem> items) {
		// Drops the 管理 tile and renumbers the rest in list order, also writing the new order_num
		// into the caller's items; [400, 002, 209] saves 400 as 0 and 209 as 1.
		ArrayList<ShopItem> saved = new ArrayList<ShopItem>();
		for (ShopItem item : items) {
			if (!TYPE_MANAGE.equals(item.getModule_type())) {
				item.setOrder_num(saved.size());
				saved.add(item);
			}
		}
		// commit writes on the calling thread.
		prefs().edit().putString(KEY_HOME, gson.toJson(saved)).commit();
	}

	public void saveShopItems(List<ShopItem> items) {
		saveHomeItems(items);
	}
}
