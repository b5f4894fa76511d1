/*
 * Lists Group names, one TextView per row held in a view holder set as the row's tag. setGroups
 * replaces the list and redraws it. A null or empty list gives zero rows, and getGroup then
 * returns null, which getView skips without binding.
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
import wxsh.cardmanager.beans.Group;
import wxsh.cardmanager.util.ListUtil;

public class GroupAdapter extends BaseAdapter{

	private Context context;
	private List<Group> groups;
	
	@Override
	public Object getItem(int position) {
		return getGroup(position);
	}

	public GroupAdapter(Context context, List<Group> groups) {
		this.context = context;
		this.groups = groups;
	}
	
	public void setGroups(List<Group> groups){
		this.groups = groups;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return ListUtil.isEmpty(groups) ? 0 : groups.size();
	}

	public Group getGroup(int position){
		return ListUtil.isEmpty(groups) ? null : groups.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new GroupViewHolder();
			// The row is inflated only when the list has no view to reuse; later binds of the same
			// view only set the text.
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_poplist_item, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.listview_poplist_item_name);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		
		Group group = getGroup(position);
		if(null != group){
			viewHolder.nameView.setText(group.getGroup_name());
		}
		return convertView;
	}
	
	class GroupViewHolder{
		TextView nameView;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
}
