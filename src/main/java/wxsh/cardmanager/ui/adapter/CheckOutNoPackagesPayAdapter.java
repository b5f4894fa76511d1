/*
 * Lists the goods of a checkout without a package, one row per Goods item with its name, price and
 * count. When an item has a custom price above zero, the row shows the regular goods price struck
 * through next to the custom price; otherwise only the goods price is shown. Prices and counts are
 * formatted with string resources from the context, and row views are recycled through a
 * ViewHolder kept in each view's tag.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;

/**
 * 购物车适配器
 */
public class CheckOutNoPackagesPayAdapter extends BaseAdapter {
	private Context context;
	private List<Goods> mDatas;

	public CheckOutNoPackagesPayAdapter(Context context, List<Goods> mDatas) {
		this.context = context;
		this.mDatas = mDatas;
	}

	/** 设置数据 **/
	public void setDatas(List<Goods> mDatas) {
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Goods getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_checkoutnopackagespay_item, null);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_checkoutnopackagespay_item_name);
			mViewHolder.mTvOldPrice = (TextView) convertView.findViewById(R.id.listview_checkoutnopackagespay_item_oldprice);
			mViewHolder.mTvNewPrice = (TextView) convertView.findViewById(R.id.listview_checkoutnopackagespay_item_newprice);
			mViewHolder.mTvCount = (TextView) convertView.findViewById(R.id.listview_checkoutnopackagespay_item_count);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		Goods mGoods = getItem(position);
		if (mGoods != null) {
			
			mViewHolder.mTvName.setText(mGoods.getGoods_name());
			// Example: goods price 50 with custom price 40 shows 50 struck through and 40 as the
			// current price; a custom price of 0 or below counts as none and shows 50 alone as the
			// current price.
			if (mGoods.getCustom_price() > 0) {
				mViewHolder.mTvOldPrice.setVisibility(View.VISIBLE);
				// The strike-through flag is ORed into the paint's existing flags so the other
				// paint flags stay set; it remains on a recycled view, but the old-price view is
				// only visible in this branch.
				mViewHolder.mTvOldPrice.getPaint().setFlags(mViewHolder.mTvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				mViewHolder.mTvOldPrice.setText(String.format(context.getResources().getString(R.string.text_unit_money), mGoods.getGoods_price()));
				mViewHolder.mTvNewPrice.setText(String.format(context.getResources().getString(R.string.text_unit_money), mGoods.getCustom_price()));
			} else {
				// Hiding the old price here is needed because the view may be recycled from a row
				// that showed it.
				mViewHolder.mTvOldPrice.setVisibility(View.GONE);
				mViewHolder.mTvNewPrice.setText(String.format(context.getResources().getString(R.string.text_unit_money), mGoods.getGoods_price()));
			}
			mViewHolder.mTvCount.setText(String.format(context.getResources().getString(R.string.text_unit_ge), mGoods.getCount()));
		}
		return convertView;
	}

	class ViewHolder {
		/** 商品名称 **/
		TextView mTvName;
		/** 商品原价 **/
		TextView mTvOldPrice;
		/** 商品现价 **/
		TextView mTvNewPrice;
		/** 商品数量 **/
		TextView mTvCount;
	}
}
