/*
 * Lists Roles.Role entries by role name with the usual holder pattern. Each row is inflated once,
 * its TextView is kept in the tag, and reuse only sets the text. setRoles replaces the list and
 * redraws it.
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
import wxsh.cardmanager.beans.Roles;

/**
 * 角色列表
 *
 */
public class RoleAdapter extends BaseAdapter{

	private Context context;
	private List<Roles.Role> roles;
	
	@Override
	public Object getItem(int position) {
		return getRole(position);
	}

	public RoleAdapter(Context context, List<Roles.Role> roles) {
		this.context = context;
		this.roles = roles;
	}
	
	public void setRoles(List<Roles.Role> roles){
		this.roles = roles;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Reads the list directly, so roles must be non-null, and getRole indexes it without
		// bounds checks. A null element in the list leaves its row unbound.
		return roles.size();
	}

	public Roles.Role getRole(int position){
		return roles.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoleViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new RoleViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_grouplist_item, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.listview_grouplist_item_name);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RoleViewHolder) convertView.getTag();
		}
		
		Roles.Role role = getRole(position);
		if(null != role){
			viewHolder.nameView.setText(role.getRole_name());
		}
		return convertView;
	}
	
	class RoleViewHolder{
		TextView nameView;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
}
