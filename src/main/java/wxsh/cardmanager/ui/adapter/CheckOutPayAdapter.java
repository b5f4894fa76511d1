/*
 * Renders the line items of a recharge checkout, one row per Recharges.Item with up to five text
 * fields. The layout depends on the item's type string and price. Type "030" rows show only a
 * formatted price and the package name, type "003" rows hide the money and count, and other rows
 * priced at zero get a gift marker. Each branch sets the visibility of every field it toggles,
 * since a recycled view may come from a row of another type.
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
import wxsh.cardmanager.beans.Recharges;

/**
 * 购物车适配器
 */
public class CheckOutPayAdapter extends BaseAdapter {
	private Context context;
	private List<Recharges.Item> mDatas;

	public CheckOutPayAdapter(Context context, List<Recharges.Item> mDatas) {
		this.context = context;
		this.mDatas = mDatas;
	}

	/** 设置数据 **/
	public void setDatas(List<Recharges.Item> mDatas) {
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Recharges.Item getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_checkoutpay_item, null);
			mViewHolder.mTvDesc = (TextView) convertView.findViewById(R.id.listview_checkoutpay_item_productdesc);
			mViewHolder.mTvProductName = (TextView) convertView.findViewById(R.id.listview_checkoutpay_item_productname);
			mViewHolder.mTvMoney = (TextView) convertView.findViewById(R.id.listview_checkoutpay_item_productmoney);
			mViewHolder.mTvPackageName = (TextView) convertView.findViewById(R.id.listview_checkoutpay_item_packagename);
			mViewHolder.mTvCount = (TextView) convertView.findViewById(R.id.listview_checkoutpay_item_count);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		Recharges.Item mItem = getItem(position);
		if (mItem != null) {

			// 类型 030 只显示金额和套餐名称
			if ("030".equals(mItem.getType())) {
				mViewHolder.mTvDesc.setVisibility(View.GONE);
				mViewHolder.mTvMoney.setVisibility(View.GONE);
				mViewHolder.mTvCount.setVisibility(View.GONE);
				mViewHolder.mTvProductName.setText(String.format(context.getResources().getString(R.string.text_money), mItem.getPrice()));
				// The package name field is filled in every branch and is never hidden.
				mViewHolder.mTvPackageName.setText(mItem.getPackage_name());
			} else {
				// A price of exactly 0 shows the marker; any other price, including a negative
				// one, hides it.
				if (mItem.getPrice() == 0) {
					mViewHolder.mTvDesc.setVisibility(View.VISIBLE);
					mViewHolder.mTvDesc.setText("赠");
				} else {
					mViewHolder.mTvDesc.setVisibility(View.GONE);
				}
				
				// Example: a "003" item priced 0 shows the gift marker, its name and the package
				// name, but no money or count; an item of another type priced 12 shows name,
				// formatted money, package name and count.
				if ("003".equals(mItem.getType())) {
					mViewHolder.mTvMoney.setVisibility(View.GONE);
					mViewHolder.mTvCount.setVisibility(View.GONE);
				} else {
					mViewHolder.mTvMoney.setVisibility(View.VISIBLE);
					mViewHolder.mTvCount.setVisibility(View.VISIBLE);
				}
				
				mViewHolder.mTvProductName.setText(mItem.getGoods_name());
				// Money and count text is set even for "003" rows, where those views are hidden,
				// so it has no visible effect there.
				mViewHolder.mTvMoney.setText(String.format(context.getResources().getString(R.string.text_money), mItem.getPrice()));
				mViewHolder.mTvPackageName.setText(mItem.getPackage_name());
				mViewHolder.mTvCount.setText(String.format(context.getResources().getString(R.string.text_unit_count), mItem.getQty()));
			}
		}
		return convertView;
	}

	class ViewHolder {
		/** 赠品标记 **/
		TextView mTvDesc;
		/** 商品名称 **/
		TextView mTvProductName;
		/** 商品金额 **/
		TextView mTvMoney;
		/** 套餐名称 **/
		TextView mTvPackageName;
		/** 商品数量 **/
		TextView mTvCount;
	}
}
