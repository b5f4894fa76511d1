/*
 * Shows a plain list of BaseListItem names with one text view per row, recycling rows through a
 * ViewHolder held in the view tag. Unlike the adapters that read their list directly, it treats an
 * empty list as having no rows.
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
import wxsh.cardmanager.beans.BaseListItem;
import wxsh.cardmanager.util.CollectionUtil;

public class BaseListItemAdapter extends BaseAdapter {

	private Context context;
	private List<BaseListItem> mDatas;

	public BaseListItemAdapter(Context context,
			List<BaseListItem> mListDatas) {
		this.context = context;
		this.mDatas = mListDatas;
	}

	public void setDatas(List<BaseListItem> mListDatas) {
		this.mDatas = mListDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// When CollectionUtil.isEmpty reports the list empty, the count is 0 and getItem returns
		// null instead of indexing into the list.
		return CollectionUtil.isEmpty(mDatas)?0:mDatas.size();
	}

	@Override
	public BaseListItem getItem(int position) {
		return CollectionUtil.isEmpty(mDatas)?null: mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_poplist_item, null);
			mViewHolder.mTvName = (TextView) convertView
					.findViewById(R.id.listview_poplist_item_name);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		BaseListItem mItem = getItem(position);
		// A null item leaves the recycled row's text unchanged.
		if (mItem != null) {
			mViewHolder.mTvName.setText(mItem.getName());
		}

		return convertView;
	}

	/**
	 * Holds the single name view of a row.
	 */
	class ViewHolder {
		TextView mTvName;
	}

}
