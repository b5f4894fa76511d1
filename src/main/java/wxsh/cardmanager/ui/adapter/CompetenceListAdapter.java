/*
 * Drives a multi-select list of permissions for CompetenceActivity, with a name and a checkbox per
 * row. The checked state lives on each Permissions item as is_selected, where 1 means checked.
 * Tapping a row flips that value on the item itself and redraws the list. The activity reads the
 * edited items back through getAdapterDatas, which returns the same list the adapter changes.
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
import wxsh.cardmanager.beans.Permissions;
import wxsh.cardmanager.ui.CompetenceActivity;

/**
 * 权限列表适配器
 */
public class CompetenceListAdapter extends BaseAdapter {

	private CompetenceActivity context;
	private List<Permissions> mDatas;

	public CompetenceListAdapter(CompetenceActivity context, List<Permissions> mListDatas) {
		this.context = context;
		this.mDatas = mListDatas;
	}

	/**
	 * 设置数据
	 */
	public void setDatas(List<Permissions> mListDatas) {
		this.mDatas = mListDatas;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Permissions getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_selected_item, null);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_selected_item_name);
			mViewHolder.mCbChecked = (CheckBox) convertView.findViewById(R.id.listview_selected_item_checked);
			convertView.setTag(mViewHolder);
		} else
			mViewHolder = (ViewHolder) convertView.getTag();

		Permissions mPermissions = getItem(position);
		if (mPermissions != null) {
			// Any value other than 1 shows unchecked.
			mViewHolder.mCbChecked.setChecked(mPermissions.getIs_selected() == 1 ? true : false);
			mViewHolder.mTvName.setText(mPermissions.getPermission_name());
		}
		
		// The row listener below does the toggling, so the box is non-clickable and only displays
		// is_selected.
		mViewHolder.mCbChecked.setClickable(false);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: is_selected 1 becomes 0; 0 or any other value becomes 1. The item in
				// the list is changed directly, so the new state survives redraws and is what
				// getAdapterDatas returns.
				mDatas.get(position).setIs_selected(mDatas.get(position).getIs_selected() == 1 ? 0 : 1);
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	
	class ViewHolder {
		TextView mTvName;
		CheckBox mCbChecked;
	}
	
	/**
	 * Returns the adapter's own list reference, including toggles made by row taps, not a copy.
	 */
	public List<Permissions> getAdapterDatas() {
		return mDatas;
	}
	
}
