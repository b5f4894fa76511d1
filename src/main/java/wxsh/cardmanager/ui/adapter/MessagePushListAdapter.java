/*
 * Shows pushed messages as rows with a title, time and content, recycling rows through a
 * ViewHolder kept in the view tag. setDatas replaces the list and redraws.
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
import wxsh.cardmanager.beans.PushMsgs;
import wxsh.cardmanager.util.TimeUtil;

public class MessagePushListAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Must not be null, because getCount reads its size directly.
	 */
	private ArrayList<PushMsgs> mDatas;
	
	public MessagePushListAdapter(Context context, ArrayList<PushMsgs> mDatas) {
		this.context=context;
		this.mDatas=mDatas;
	}
	
	/**
	 * 设置数据源
	 * @param mDatas
	 */
	public void setDatas(ArrayList<PushMsgs> mDatas) {
		this.mDatas=mDatas;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public PushMsgs getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if(convertView==null){
			mViewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.listview_messagepushlist_item, null);
			mViewHolder.mTvName=(TextView)convertView.findViewById(R.id.listview_messagepushlist_item_name);
			mViewHolder.mTvTime=(TextView)convertView.findViewById(R.id.listview_messagepushlist_item_time);
			mViewHolder.mTvDesc=(TextView)convertView.findViewById(R.id.listview_messagepushlist_item_desc);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder=(ViewHolder) convertView.getTag();
		}
		
	    PushMsgs mPushMsgs=getItem(position);
		if(mPushMsgs!=null) {
			//反映数据
			mViewHolder.mTvName.setText(mPushMsgs.getTitle());
			// The add time is shown with date, hours and minutes, without seconds.
			String time=TimeUtil.intToFromatTime(mPushMsgs.getAdd_time(),"yyyy-MM-dd HH:mm");
			mViewHolder.mTvTime.setText(time);
			mViewHolder.mTvDesc.setText(mPushMsgs.getContent());
		}
		
		return convertView;
	}
	
	
	class ViewHolder{
		
		TextView mTvName;//标题
		TextView mTvTime;//时间
		TextView mTvDesc;//描述
	}

}
