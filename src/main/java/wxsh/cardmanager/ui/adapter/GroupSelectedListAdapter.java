/*
 * Lets the user pick one Role from a list. Each row shows the role name and a CheckBox ticked only
 * where the position equals selectedIndex. Tapping a row stores that position and refreshes the
 * list, so the tick moves there. The GroupSelectedActivity reads the choice with getIndex and can
 * preset it with setIndex.
 */
package wxsh.cardmanager.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Roles.Role;
import wxsh.cardmanager.ui.GroupSelectedActivity;

public class GroupSelectedListAdapter extends BaseAdapter {
	private GroupSelectedActivity context;
	private List<Role> mDatas;
	/**
	 * -1 matches no position, so no row is ticked until one is tapped or set.
	 */
	private int selectedIndex = -1;

	public GroupSelectedListAdapter(GroupSelectedActivity context, List<Role> list) {
		this.context = context;
		mDatas = list;
	}
	
	/**
	 * Only stores the index; rows show it at the next refresh, such as one caused by setDatas or a
	 * row tap.
	 */
	public void setIndex(int selected){
		selectedIndex = selected;
	}
	
	public int getIndex(){
		return selectedIndex;
	}
	
	public void setDatas(List<Role> list) {
		mDatas=list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Role getItem(int position) {
		return mDatas.get(position);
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

		Role mRole=getItem(position);
		if(mRole!=null){
			mViewHolder.mCbChecked.setChecked(position == selectedIndex);
			mViewHolder.mTvName.setText(mRole.getRole_name());
		}
		// The box is a display only; being unclickable keeps taps going to the row listener below.
		mViewHolder.mCbChecked.setClickable(false);

		// The listener is set again on each bind, so a recycled row selects the position it shows
		// now.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedIndex=position;
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView mTvName;
		CheckBox mCbChecked;
	}
}
