/*
 * Shows package rows with a type label, name, description, price and a shelves button. The type
 * code picks the label, the money is formatted through the packages_marker_price string resource,
 * and is_sale decides whether the button shows. The list must be non-null because getCount and
 * getItem use it directly; setDatas replaces it and triggers a redraw. Rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Packages;

/**
 * 包列表
 * 
 * 
 */
public class PackagesAdapter extends BaseAdapter {

	private Context context;
	private List<Packages> mDatas;

	public PackagesAdapter(Context context, List<Packages> mListDatas) {
		this.context = context;
		this.mDatas = mListDatas;
	}

	public void setDatas(List<Packages> mListDatas) {
		this.mDatas = mListDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Packages getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Inflation and the five findViewById lookups happen only for a new row; recycled rows
		// take the cached holder from the tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_packageslist_item, null);
			mViewHolder.mTvType = (TextView) convertView
					.findViewById(R.id.listview_packageslist_item_packageType);
			mViewHolder.mIvName = (TextView) convertView
					.findViewById(R.id.listview_packageslist_item_packageName);
			mViewHolder.mTvDesc = (TextView) convertView
					.findViewById(R.id.listview_packageslist_item_packageDesc);
			mViewHolder.mBtnShelves = (Button) convertView
					.findViewById(R.id.listview_packageslist_item_shelves);
			mViewHolder.mTvMoney = (TextView) convertView
					.findViewById(R.id.listview_packageslist_item_money);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		Packages mPackages = getItem(position);
		if (mPackages != null) {
			// Putting the constant first keeps a null type from throwing; "001" and "002" get
			// their own labels and every other value, null included, gets the third.
			if ("001".equals(mPackages.getType())) {
				mViewHolder.mTvType.setText("买赠");
			} else if ("002".equals(mPackages.getType())) {
				mViewHolder.mTvType.setText("储值");
			} else {
				mViewHolder.mTvType.setText("计时");
			}
			mViewHolder.mIvName.setText(mPackages.getPackage_name());
			mViewHolder.mTvDesc.setText(mPackages.getPackage_desc());
			// Double.valueOf turns the money into a Double for the placeholder in the price
			// resource string.
			mViewHolder.mTvMoney.setText(String.format(
					context.getString(R.string.packages_marker_price),
					Double.valueOf(mPackages.getMoney())));
			// Only is_sale equal to 0 shows the button; both branches set visibility so a recycled
			// row never keeps the previous package's state.
			if (mPackages.getIs_sale() == 0) {
				mViewHolder.mBtnShelves.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.mBtnShelves.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView mTvType;
		TextView mIvName;
		TextView mTvDesc;
		TextView mTvMoney;
		Button mBtnShelves;
	}
}
