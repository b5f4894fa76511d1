/*
 * Lists the red-packet records of one member as two-column rows, with the time on the left and the
 * amount on the right. Each record's add_time is formatted through TimeUtil to the second. The
 * amount goes through the text_money string resource. Rows are recycled through a ViewHolder in
 * the view tag, and setDatas swaps the list and refreshes it.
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
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.util.TimeUtil;

public class RedbagMemberDetialsListAdapter extends BaseAdapter {
	private Context context;
	private List<ActiveCommon.Item> mDatas;

	public RedbagMemberDetialsListAdapter(Context context, List<ActiveCommon.Item> mDatas) {
		this.context = context;
		this.mDatas = mDatas;
	}

	public void setDatas(List<ActiveCommon.Item> mDatas) {
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// mDatas must be non-null; there is no empty check as in the CollectionUtil-based
		// adapters.
		return mDatas.size();
	}

	@Override
	public ActiveCommon.Item getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_texttexthz_item, null);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_texttexthz_item_name);
			mViewHolder.mTvDesc = (TextView) convertView.findViewById(R.id.listview_texttexthz_item_desc);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		ActiveCommon.Item mItem = getItem(position);
		if (mItem != null) {
			String time = TimeUtil.intToFromatTime(mItem.getAdd_time(), "yyyy-MM-dd HH:mm:ss");
			// The view named for a name holds the formatted time in this layout.
			mViewHolder.mTvName.setText(time);
			// This uses getMoney, not the getRedpacket_money field that the awards list shows.
			mViewHolder.mTvDesc.setText(String.format(context.getResources().getString(R.string.text_money), mItem.getMoney()));
		}
		return convertView;
	}

	class ViewHolder {
		TextView mTvName;
		TextView mTvDesc;
	}
}
