/*
 * Shows each Unit's name in a one-text row, reusing recycled rows through a ViewHolder kept on the
 * view tag; setDatas replaces the list and asks the attached view to redraw.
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
import wxsh.cardmanager.beans.Unit;

public class UnitListAdapter extends BaseAdapter {

	private Context context;
	private List<Unit> mDatas;

	public UnitListAdapter(Context context, List<Unit> mListDatas) {
		super();
		this.context = context;
		this.mDatas = mListDatas;
	}

	public void setDatas(List<Unit> mListDatas) {
		this.mDatas = mListDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count is read from whatever list is held at call time, so the list passed in must be
		// non-null.
		return mDatas.size();
	}

	@Override
	public Unit getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions and shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (null == convertView) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_unitlist_item, null);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_unitlist_item_name);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		Unit mUnit = getItem(position);
		// A null Unit is skipped, leaving whatever text a recycled row held.
		if (null != mUnit) {
			mViewHolder.mTvName.setText(mUnit.getName());
		}
		return convertView;
	}

	class ViewHolder {
		TextView mTvName;
	}
}
