/*
 * Shows a list of notices, each row holding a title, a date and the content text, and setDatas
 * swaps the backing list and requests a redraw. Rows are inflated once and then recycled, with a
 * ViewHolder kept in the view tag so the child views are not looked up again.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Notices;
import wxsh.cardmanager.util.TimeUtil;

public class AnnouncementListAdapter extends BaseAdapter{

	private Context context;
	/**
	 * getCount and getItem read this list directly, so it must be non-null before the list widget
	 * first asks for rows.
	 */
	private ArrayList<Notices> mDatas;
	public AnnouncementListAdapter(Context context,ArrayList<Notices> mDatas){
		this.context =context;
		this.mDatas =mDatas;
	}
	
	public void setDatas(ArrayList<Notices> mAdapterDatas){
		this.mDatas =mAdapterDatas;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Notices getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder =null;
		// Only a fresh row needs inflating and its child views looking up, because a recycled row
		// already carries its holder as its tag.
		if(convertView ==null){
			mViewHolder =new ViewHolder();
			convertView =LayoutInflater.from(context).inflate(R.layout.listview_announcementlist_item, null);
			mViewHolder.mTvName =(TextView)convertView.findViewById(R.id.listview_announcementlist_item_name);
			mViewHolder.mTvTime =(TextView)convertView.findViewById(R.id.listview_announcementlist_item_time);
			mViewHolder.mTvDesc =(TextView)convertView.findViewById(R.id.listview_announcementlist_item_desc);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		Notices mNotices =getItem(position);
		// A null entry leaves the recycled row showing whatever an earlier notice wrote into it.
		if(mNotices !=null){
			mViewHolder.mTvName.setText(mNotices.getTitle());
			// The notice's add_time is formatted with a date-only pattern, so rows show the day
			// but not the time of day.
			String time = TimeUtil.intToFromatTime(mNotices.getAdd_time(), "yyyy-MM-dd");
			mViewHolder.mTvTime.setText(time);
			mViewHolder.mTvDesc.setText(mNotices.getContent());
		}
		
		return convertView;
	}

	/**
	 * Caches the three text views of one row.
	 */
	class ViewHolder{
		TextView mTvName;
		TextView mTvTime;
		TextView mTvDesc;
	}

}
