/*
 * Shows staff as rows with an avatar, a phone number and a check box, and lets the user toggle
 * each row's selection by tapping the row. The selection lives in each Staff's selected field, not
 * in the views. A tap flips that field and redraws, and getView sets the check box from it.
 * getAdapterDatas returns the list itself, so a caller can read which entries are selected.
 */
package wxsh.cardmanager.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Staff;
import android.content.Context;

public class MemberSelectListAdapter extends BaseAdapter {

	private Context context;
	private List<Staff> mDatas;
	private DisplayImageOptions options;

	public MemberSelectListAdapter(Context context, DisplayImageOptions options, List<Staff> mListDatas) {
		this.options = options;
		this.context = context;
		this.mDatas = mListDatas;
	}

	public void setDatas(List<Staff> mListDatas) {
		this.mDatas = mListDatas;
		notifyDataSetChanged();
	}
	
	/**
	 * 获取Datas数据
	 * @return
	 */
	public List<Staff> getAdapterDatas() {
		// This is the same list the adapter holds, so selection changes made by taps show up in
		// it.
		return this.mDatas;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder mViewHolder;
		if(convertView == null) {
			mViewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.listview_memberselectlist_item, null);
			mViewHolder.mIvImage=(ImageView)convertView.findViewById(R.id.listview_memberselectlist_item_img);
			mViewHolder.mTvName=(TextView)convertView.findViewById(R.id.listview_memberselectlist_item_name);
			mViewHolder.mCbChecked=(CheckBox)convertView.findViewById(R.id.listview_memberselectlist_item_checked);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder=(ViewHolder)convertView.getTag();
		}
		
		//反映数据
		Staff mStaff = getItem(position);
		if(mStaff != null) {
			// The shared ImageLoader loads the thumb into the row's ImageView using the options
			// passed to the constructor.
			ImageLoader.getInstance().displayImage(mStaff.getThumb(), mViewHolder.mIvImage, options);
			mViewHolder.mCbChecked.setChecked(mStaff.getSelected()==1);
			// The name view is given the phone number, not a name.
			mViewHolder.mTvName.setText(mStaff.getPhone());
		}
		
		// The check box cannot be tapped on its own, so taps reach the row listener and the box
		// only mirrors the selected field.
		mViewHolder.mCbChecked.setClickable(false);
		
		// A new listener is set on each bind, so a recycled row toggles the item at its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击当前条目时改变|数据源数据...
				mDatas.get(position).setSelected(mDatas.get(position).getSelected()==1?0:1);
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView mIvImage;
		TextView mTvName;
		CheckBox mCbChecked;
	}

}
