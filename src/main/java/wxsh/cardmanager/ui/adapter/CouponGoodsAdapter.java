/*
 * Reuses CouponProductAdapter for a coupon's goods list; setData just hands the new list to
 * setGoods.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;

import java.util.ArrayList;

import wxsh.cardmanager.beans.Goods;

/**
 * 优惠券详情的适用单品列表
 */
public class CouponGoodsAdapter extends CouponProductAdapter {

	public CouponGoodsAdapter(Context context, ArrayList<Goods> goods) {
		super(context, goods);
	}

	public void setData(ArrayList<Goods> goods) {
		setGoods(goods);
	}
}
