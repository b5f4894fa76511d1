/*
 * Shows a list of Goods with one inflated row per item, filling in only the goods name. The caller
 * hands the list to the constructor and later swaps it with setDatas, which refreshes the view.
 * Rows are recycled through a ViewHolder kept in each view's tag.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.util.CollectionUtil;

public class CouponProductListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Goods> mListDatas;

	public CouponProductListAdapter(Context context, ArrayList<Goods> mListDatas) {
		this.context = context;
		this.mListDatas = mListDatas;
	}

	public void setDatas(ArrayList<Goods> list) {
		this.mListDatas = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty data list yields zero rows, and getItem returns null in the same case, so
		// getView leaves the name unset rather than reading a missing element.
		return CollectionUtil.isEmpty(mListDatas)?0:mListDatas.size();
	}

	@Override
	public Goods getItem(int position) {
		return CollectionUtil.isEmpty(mListDatas)?null:mListDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder ;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_couponproduct_item, null);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_couponproduct_item_name);
			
			// Keeping the holder in the tag lets a recycled row skip the findViewById lookup on
			// its next bind.
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		final Goods mGoods=getItem(position);
		// A null Goods leaves the recycled row showing whatever name it last held.
		if(mGoods!=null){
			mViewHolder.mTvName.setText(mGoods.getGoods_name());
		}

		return convertView;
	}


	class ViewHolder {
		TextView mTvName;
	}

}
