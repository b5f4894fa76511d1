/*
 * Shows staff rows with avatar, online indicator, phone, name and role, adding a marker to the
 * name of staff whose is_change is 1. Instead of recycling the convertView the list offers, it
 * keeps one inflated view per position in viewCache and rebinds that view on every getView call.
 * setStaffs swaps the list but keeps the cache, so cached views are simply rebound to whatever
 * staff now sits at each position.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Staff;

public class StaffAdapter extends BaseAdapter {
	
	/**
	 * Keyed by position and never cleared, so it grows to one view for each position ever shown
	 * and keeps it for the adapter's lifetime.
	 */
	private SparseArray<View> viewCache = new SparseArray<>();

	private Context context;
	
	private DisplayImageOptions displayOptions;

	private List<Staff> staffs;

	public StaffAdapter(Context context, DisplayImageOptions displayOptions, List<Staff> staffs) {
		super();
		this.context = context;
		this.displayOptions = displayOptions;
		this.staffs = staffs;
	}

	public void setStaffs(List<Staff> staffs) {
		this.staffs = staffs;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return staffs.size();
	}

	@Override
	public Object getItem(int position) {
		return getStaffAt(position);
	}

	public Staff getStaffAt(int position) {
		return staffs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cache is consulted instead of convertView, so a given position always gets back the
		// same view.
		View conver = viewCache.get(position);
		StaffHolder holder;
		if (conver == null) {
			holder = new StaffHolder();
			conver = LayoutInflater.from(context).inflate(R.layout.listview_managerlist_item, null);
			holder.avatarImage = (ImageView) conver.findViewById(R.id.listview_managerlist_item_img);
			holder.onlineImage = (ImageView) conver.findViewById(R.id.list_view_manager_list_item_online_img);
			holder.phoneView = (TextView) conver.findViewById(R.id.listview_managerlist_item_phone);
			holder.nameView = (TextView) conver.findViewById(R.id.listview_managerlist_item_name);
			holder.roleView = (TextView) conver.findViewById(R.id.listview_managerlist_item_desc);
			conver.setTag(holder);
			viewCache.put(position, conver);
		} else {
			holder = (StaffHolder) conver.getTag();
		}
		Staff staff = getStaffAt(position);
		if (staff != null) {
			holder.phoneView.setText(staff.getPhone());
			String stfName = staff.getStaff_name();
			// An is_change of 1 appends the marker to the shown name; any other value shows the
			// plain name.
			if(staff.getIs_change()==1){
				stfName = stfName + "  (未激活)";
			}
			holder.nameView.setText(stfName);
			holder.roleView.setText(staff.getRole_name());
			// Both branches set visibility, so a rebound view never keeps the previous staff's
			// indicator: use_status 1 shows it, anything else hides it.
			if (staff.getUse_status() == 1) {
				holder.onlineImage.setVisibility(View.VISIBLE);
			} else {
				holder.onlineImage.setVisibility(View.GONE);
			}
			// The thumb URL loads with the options given at construction; no loading listener is
			// passed.
			ImageLoader.getInstance().displayImage(staff.getThumb(), holder.avatarImage, displayOptions, null);
		}
		return conver;
	}

	class StaffHolder {

		ImageView avatarImage;
		ImageView onlineImage;
		TextView phoneView;
		TextView nameView;
		TextView roleView;
	}
}
