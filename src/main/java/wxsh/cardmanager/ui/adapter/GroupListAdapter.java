/*
 * Binds Role objects to simple rows that show each role's name, with no selection or click
 * handling. The list comes from the constructor or setDatas, which refreshes the view. getCount
 * reads it directly, so it must not be null, and item ids are simply the positions.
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
import wxsh.cardmanager.beans.Roles.Role;

public class GroupListAdapter extends BaseAdapter {
	private Context context;
	private List<Role> mListDatas;

	public GroupListAdapter(Context context, List<Role> mListDatas) {
		this.context = context;
		this.mListDatas = mListDatas;
	}

	public void setDatas(List<Role> list) {
		this.mListDatas = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListDatas.size();
	}

	@Override
	public Role getItem(int position) {
		return mListDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder ;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_grouplist_item, null);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_grouplist_item_name);
			
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		Role mRole=getItem(position);
		// A null role skips binding, leaving the recycled row with the name it last showed.
		if(mRole!=null){
			mViewHolder.mTvName.setText(mRole.getRole_name());
		}

		return convertView;
	}


	class ViewHolder {
		TextView mTvName;
	}

}
