/*
 * Reuses AddShopTypeAdapter without change under its own type; the constructor passes activity,
 * items and shop type straight through.
 */
package wxsh.cardmanager.ui.adapter;

import java.util.List;

import wxsh.cardmanager.beans.ShopItem;
import wxsh.cardmanager.ui.MainAddShopActivity;

/**
 * 添加页面底部(营销类 4xx)模块网格,单元格与切换方式同AddShopTypeAdapter
 */
public class AddShopBottomAdapter extends AddShopTypeAdapter {

	public AddShopBottomAdapter(MainAddShopActivity activity, List<ShopItem> items, int shopType) {
		super(activity, items, shopType);
	}
}
