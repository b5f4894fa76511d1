/*
 * Shows ProChannel entries as single-choice rows. The ticked row is the one whose position equals
 * selectIndex, not a flag on the data. Tapping anywhere on a row moves selectIndex to that row and
 * redraws. When a ProWayPopWindow was given, it also reports the position to that window's
 * onProWayItemClick. setSelectPositon lets the owner preselect a row, and setData keeps the
 * current selectIndex, so the same position stays ticked after the list is replaced.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ProChannel;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.view.popuwindows.ProWayPopWindow;

public class ProWayListAdapter extends BaseAdapter {

	private List<ProChannel> proChannelDatas;
	private Context context;
	/**
	 * Defaults to 0, so the first row is ticked until another is chosen.
	 */
	private int selectIndex = 0;
	private ProWayPopWindow mProWayPopWindow;

	public ProWayListAdapter(Context context, ProWayPopWindow mProWayPopWindow,
			List<ProChannel> proChannelDatas) {
		this.context = context;
		this.proChannelDatas = proChannelDatas;
		this.mProWayPopWindow = mProWayPopWindow;
	}

	public void setData(List<ProChannel> proChannelDatas) {
		this.proChannelDatas = proChannelDatas;
		notifyDataSetChanged();
	}

	public void setSelectPositon(int selectIndex) {
		this.selectIndex = selectIndex;
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return selectIndex;
	}

	@Override
	public int getCount() {
		// A null or empty list yields 0 rows, so the list shows nothing instead of reading the
		// list.
		return CollectionUtil.isEmpty(proChannelDatas) ? 0 : proChannelDatas
				.size();
	}

	@Override
	public ProChannel getItem(int position) {
		// Returns null for a null or empty list; getView then skips binding and attaches no click
		// listener.
		return CollectionUtil.isEmpty(proChannelDatas) ? null
				: proChannelDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {

			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_selected_item, null);

			mViewHolder.mTvName = (TextView) convertView
					.findViewById(R.id.listview_selected_item_name);
			mViewHolder.mCbChecked = (CheckBox) convertView
					.findViewById(R.id.listview_selected_item_checked);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		ProChannel mProChannel = getItem(position);
		if (mProChannel != null) {

			mViewHolder.mCbChecked.setChecked(position == selectIndex);
			mViewHolder.mTvName.setText(mProChannel.getType_name());

			// The check box is made non-clickable so the tap reaches the row's own listener and
			// selection always goes through selectIndex.
			mViewHolder.mCbChecked.setClickable(false);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// selectIndex is updated before the redraw, so the redraw unticks the old row
					// and ticks this one. For example, tapping row 2 while row 0 is ticked leaves
					// only row 2 ticked.
					selectIndex = position;
					notifyDataSetChanged();
					// The window is optional; without it the tap only changes the tick shown in
					// the list.
					if (mProWayPopWindow != null) {
						mProWayPopWindow.onProWayItemClick(position);
					}
				}
			});

		}

		return convertView;
	}

	class ViewHolder {
		TextView mTvName;
		CheckBox mCbChecked;
	}

}
