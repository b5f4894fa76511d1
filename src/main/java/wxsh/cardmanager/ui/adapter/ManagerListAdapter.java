/*
 * Lists the staff members of a ManagerActivity. Each Staff row shows the phone, the name, the role
 * name and a thumbnail loaded with the shared ImageLoader. Rows are recycled through a ViewHolder
 * stored in the view tag, and setDatas replaces the list and redraws.
 */
package wxsh.cardmanager.ui.adapter;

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
import wxsh.cardmanager.ui.ManagerActivity;

public class ManagerListAdapter extends BaseAdapter {

	private ManagerActivity context;

	private DisplayImageOptions options;

	private List<Staff> mDatas;

	public ManagerListAdapter(ManagerActivity context,
			DisplayImageOptions options, List<Staff> mListDatas) {
		super();
		this.context = context;
		this.options = options;
		this.mDatas = mListDatas;
	}

	public void setDatas(List<Staff> mListDatas) {
		this.mDatas = mListDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Staff getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Child views are looked up only for a newly inflated row; recycled rows reuse the ones
		// held in the tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_managerlist_item, null);
			mViewHolder.mIvImg = (ImageView) convertView
					.findViewById(R.id.listview_managerlist_item_img);
			mViewHolder.mTvPhone = (TextView) convertView
					.findViewById(R.id.listview_managerlist_item_phone);
			mViewHolder.mTvName = (TextView) convertView
					.findViewById(R.id.listview_managerlist_item_name);
			mViewHolder.mTvDesc = (TextView) convertView
					.findViewById(R.id.listview_managerlist_item_desc);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		Staff mStaff = getItem(position);
		if (mStaff != null) {
			mViewHolder.mTvPhone.setText(mStaff.getPhone());

			String staff_name = mStaff.getStaff_name();

			// When is_change equals 1, a fixed marker is appended after two spaces. This changes
			// only the displayed name; the Staff object is unchanged. Any other value shows the
			// plain name.
			if (mStaff.getIs_change() == 1) {
				staff_name += "  (未激活)";
			}

			mViewHolder.mTvName.setText(staff_name);
			mViewHolder.mTvDesc.setText(mStaff.getRole_name());
			// The constructor's options control how the thumb is shown, and the null listener
			// means there are no loading callbacks.
			ImageLoader.getInstance().displayImage(mStaff.getThumb(),
					mViewHolder.mIvImg, options, null);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView mIvImg;
		TextView mTvPhone;
		TextView mTvName;
		TextView mTvDesc;
	}
}
