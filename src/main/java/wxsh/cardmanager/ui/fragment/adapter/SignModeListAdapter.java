/*
 * Shows sign modes as a single-choice list, with a checkbox per row that marks the selected index.
 * A tap on a row stores its position in selectIndex and refreshes the list, so the old row
 * unchecks and the new one checks on rebind. setSelectPositon sets the same index from outside,
 * and getSelectedPosition reads it back, with -1 meaning no choice.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.SignMode;
import wxsh.cardmanager.util.CollectionUtil;

public class SignModeListAdapter extends BaseAdapter {
	private Context context;
	private List<SignMode> signmodeDatas;
	private int selectIndex = -1;

	public SignModeListAdapter(Context context, List<SignMode> signmodeDatas) {
		this.context = context;
		this.signmodeDatas = signmodeDatas;
	}

	public void setData(List<SignMode> signmodeDatas) {
		this.signmodeDatas = signmodeDatas;
		notifyDataSetChanged();
	}

	public void setSelectPositon(int position) {
		this.selectIndex = position;
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return this.selectIndex;
	}

	@Override
	public int getCount() {
		return CollectionUtil.isEmpty(signmodeDatas) ? 0 : signmodeDatas.size();
	}

	@Override
	public SignMode getItem(int position) {
		return CollectionUtil.isEmpty(signmodeDatas) ? null : signmodeDatas.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_selected_item, null);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_selected_item_name);
			mViewHolder.mCbChecked = (CheckBox) convertView.findViewById(R.id.listview_selected_item_checked);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		SignMode mSignMode = getItem(position);
		if (mSignMode != null) {
			// Checks the box only when this row's position equals selectIndex, which leaves at
			// most one checked row.
			mViewHolder.mCbChecked.setChecked(position == selectIndex);
			mViewHolder.mTvName.setText(mSignMode.getName());
		}
		// Makes the checkbox unclickable, so a tap on it reaches the row's listener and the
		// selection changes in one place only.
		mViewHolder.mCbChecked.setClickable(false);
		// A new listener is attached on each bind so that it captures the position the recycled
		// view now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes the field directly and then refreshes, the same steps setSelectPositon
				// takes.
				selectIndex = position;
				SignModeListAdapter.this.notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView mTvName;
		CheckBox mCbChecked;
	}
}
