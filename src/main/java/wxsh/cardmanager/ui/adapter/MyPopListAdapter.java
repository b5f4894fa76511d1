/*
 * Lists stores by name in a pop-up list, recycling rows through a ViewHolder kept in the view tag.
 * getCount and getItem both check CollectionUtil.isEmpty first. When it reports the list empty,
 * there are zero rows and getItem returns null without reading the list.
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
import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.util.CollectionUtil;

public class MyPopListAdapter extends BaseAdapter{

	private Context context;
	private List<Store> mDatas;

	public MyPopListAdapter(Context context, List<Store> mListDatas) {
		this.context = context;
		this.mDatas = mListDatas;
	}

	/**
	 * 设置数据源
	 * @param mListDatas
	 */
	public void setDatas(List<Store> mListDatas) {
		this.mDatas = mListDatas;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return CollectionUtil.isEmpty(this.mDatas)?0:mDatas.size();
	}

	@Override
	public Store getItem(int position) {
		// getView skips a null item, leaving the row's text unchanged.
		return CollectionUtil.isEmpty(this.mDatas)?null:mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if(convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_poplist_item, null);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_poplist_item_name);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		Store mStore = getItem(position);
		if(mStore != null) {
			// Only the store name is shown.
			mViewHolder.mTvName.setText(mStore.getStore_name());
		}
		
		return convertView;
	}
	
	class ViewHolder {
		TextView mTvName;
	}

}
