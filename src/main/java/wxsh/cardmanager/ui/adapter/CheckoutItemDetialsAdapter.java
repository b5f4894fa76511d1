/*
 * Shows the line items of an order, one row per Order.Item with the goods name, quantity and
 * price. Quantity and price are written with String.valueOf, without the currency or unit
 * formatting used by the checkout adapters. Row views are recycled through a ViewHolder stored as
 * each view's tag.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Order;

/**
 * 订单明细适配器
 */
public class CheckoutItemDetialsAdapter extends BaseAdapter {
	private Context context;
	private List<Order.Item> mDatas;

	public CheckoutItemDetialsAdapter(Context context, List<Order.Item> mDatas) {
		this.context = context;
		this.mDatas = mDatas;
	}

	public void setDatas(List<Order.Item> mDatas) {
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must be non-null; setDatas swaps it and redraws.
		return mDatas.size();
	}

	@Override
	public Order.Item getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_rechargedetialslist_item, null);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_rechargedetialslist_item_name);
			mViewHolder.mTvCount = (TextView) convertView.findViewById(R.id.listview_rechargedetialslist_item_count);
			mViewHolder.mTvMoney = (TextView) convertView.findViewById(R.id.listview_rechargedetialslist_item_totalmoney);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		Order.Item mItem = getItem(position);
		if (mItem != null) {
			mViewHolder.mTvName.setText(mItem.getGoods_name());
			// The numbers are converted to text first; an integer passed straight to setText would
			// be taken as a string resource id.
			mViewHolder.mTvCount.setText(String.valueOf(mItem.getQty()));
			mViewHolder.mTvMoney.setText(String.valueOf(mItem.getPrice()));
		}
		return convertView;
	}

	class ViewHolder {
		TextView mTvName;
		TextView mTvMoney;
		TextView mTvCount;
	}

}
