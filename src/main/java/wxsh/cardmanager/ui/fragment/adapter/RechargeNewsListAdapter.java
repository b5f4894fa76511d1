/*
 * Supplies rows for a list view from a list of strings, inflating the row layout only when no
 * recycled view is offered and caching its five text views in a holder kept as the view's tag.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;

public class RechargeNewsListAdapter extends BaseAdapter {
	private Context context;
	private List<String> mDatas;

	public RechargeNewsListAdapter(Context context, List<String> mDatas) {
		this.context = context;
		this.mDatas = mDatas;
	}

	/**
	 * Swaps in the caller's list reference without copying it and notifies the list view so it
	 * re-queries count and rows.
	 */
	public void setData(List<String> mDatas) {
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Reads the size straight from mDatas, so a null list makes this throw.
		return mDatas.size();
	}

	@Override
	public String getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_rechargenewslist_item, null);
			mViewHolder.mTvName = (TextView) convertView
					.findViewById(R.id.listview_rechargenewslist_item_name);
			mViewHolder.mTvPhone = (TextView) convertView
					.findViewById(R.id.listview_rechargenewslist_item_phone);
			mViewHolder.mTvDesc = (TextView) convertView
					.findViewById(R.id.listview_rechargenewslist_item_desc);
			mViewHolder.mTvTimeDesc = (TextView) convertView
					.findViewById(R.id.listview_rechargenewslist_item_timedesc);
			
			mViewHolder.mTvStatus = (TextView) convertView
					.findViewById(R.id.listview_rechargenewslist_item_status);
			// The holder rides on the view's tag so a recycled row skips the findViewById lookups
			// through the branch below.
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	class ViewHolder {
		TextView mTvName, mTvPhone, mTvDesc, mTvTimeDesc, mTvStatus;
	}
}
