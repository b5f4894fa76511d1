/*
 * Holds a list of strings whose size sets the row count and whose entries getItem returns by
 * position. getView inflates a row or reuses a recycled one, looking up five text views once and
 * keeping them in a ViewHolder on the row's tag. The row comes back with no list values written
 * into it. setData replaces the list and refreshes the attached view.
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

public class BillNewsListAdapter extends BaseAdapter {

	private Context context;
	private List<String> mDatas;

	public BillNewsListAdapter(Context context, List<String> mListDatas) {
		super();
		this.context = context;
		this.mDatas = mListDatas;
	}

	public void setData(List<String> mListDatas) {
		this.mDatas = mListDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, from the constructor or setData, makes this throw.
		return mDatas.size();
	}

	@Override
	public String getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Only a new row runs the lookups; a recycled row takes its holder from the tag.
		if (null == convertView) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_billnewslist_item, null);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_billnewslist_item_name);
			mViewHolder.mTvPhone = (TextView) convertView.findViewById(R.id.listview_billnewslist_item_phone);
			mViewHolder.mTvDesc = (TextView) convertView.findViewById(R.id.listview_billnewslist_item_desc);
			mViewHolder.mTvTimeDesc = (TextView) convertView.findViewById(R.id.listview_billnewslist_item_timedesc);
			mViewHolder.mTvStatus = (TextView) convertView.findViewById(R.id.listview_billnewslist_item_status);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	class ViewHolder {
		TextView mTvName;
		TextView mTvPhone;

		TextView mTvDesc;
		TextView mTvTimeDesc;
		TextView mTvStatus;
	}
}
