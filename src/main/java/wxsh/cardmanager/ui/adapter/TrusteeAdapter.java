/*
 * Lists staff for trustee management. Each row has an avatar, name, role, and a switch showing
 * whether that staff member is selected. The switch state comes from Staff.getIs_Selected.
 * Toggling it calls TrusteeActivity.onTrusteeChecked with the row position and the new state. The
 * adapter never changes a Staff itself, so the activity updates its data and can pass a new list
 * back through setStaffList, which redraws.
 */
package wxsh.cardmanager.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Staff;
import wxsh.cardmanager.ui.clientnew.TrusteeActivity;
import wxsh.cardmanager.view.switchbutton.SwitchButton;

/**
 * 托管管理
 */
public class TrusteeAdapter extends BaseAdapter {

    private List<Staff> staffList;
    private TrusteeActivity activity;
    /**
     * Used for every avatar load in the list.
     */
    private DisplayImageOptions displayOptions;

    /**
     * The constructor takes an ArrayList. setStaffList accepts any non-null List.
     */
    public TrusteeAdapter(TrusteeActivity activity, DisplayImageOptions displayOptions, ArrayList<Staff> staffList) {
        this.displayOptions = displayOptions;
        this.activity = activity;
        this.staffList = staffList;
    }

    public void setStaffList(List<Staff> staffList) {
        this.staffList = staffList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return staffList.size();
    }

    public Staff getStaffAt(int position) {
        return staffList.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getStaffAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TrusteeViewHolder holder = null;
        if (convertView == null) {
            holder = new TrusteeViewHolder();
            // Rows are inflated with the activity as context. The tagged holder is reused for
            // recycled rows.
            convertView = LayoutInflater.from(activity).inflate(R.layout.listview_trusteelist_item, null);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.listview_trusteelist_item_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.listview_trusteelist_item_name);
            holder.descView = (TextView) convertView.findViewById(R.id.listview_trusteelist_item_desc);
            holder.switchButton = (SwitchButton) convertView.findViewById(R.id.listview_trusteelist_item_switchbutton);
            convertView.setTag(holder);
        } else {
            holder = (TrusteeViewHolder) convertView.getTag();
        }

        Staff staff = getStaffAt(position);
        if (staff != null) {
            // The avatar loads from the staff thumb URL into the recycled ImageView on every bind.
            ImageLoader.getInstance().displayImage(staff.getThumb(), holder.avatarView, displayOptions);
            holder.nameView.setText(staff.getStaff_name());
            holder.descView.setText(staff.getRole_name());

            // An Is_Selected of 1 shows the switch on. Any other value, such as 0, shows it off.
            holder.switchButton.setOnCheckedChangeListener(null);
            holder.switchButton.setChecked(staff.getIs_Selected() == 1);
            // A new listener replaces the one from the row's earlier position, so a toggle reports
            // the position now shown and its new checked state.
            holder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    activity.onTrusteeChecked(position, isChecked);
                }
            });
        }

        return convertView;
    }

    class TrusteeViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView descView;
        SwitchButton switchButton;
    }
}
