/*
 * Shows bill records with one row each for member name, an optional phone, the amount, the last
 * user's name and number, and the record's date and time of day. Rows are inflated once and
 * recycled through a ViewHolder kept in the view tag, and setDatas swaps the list and requests a
 * redraw. getCount and getItem read the list directly, so it must be non-null whenever the list
 * widget asks for rows.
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
import wxsh.cardmanager.beans.BillItem;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;

public class BillDetialsAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<BillItem> mDatas;
	public BillDetialsAdapter(Context context,ArrayList<BillItem> mDatas){
		this.context =context;
		this.mDatas =mDatas;
	}
	
	public void setDatas(ArrayList<BillItem> mDatas){
		this.mDatas =mDatas;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public BillItem getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder =null;
		// Only fresh rows look up their seven text views, while recycled rows take them from the
		// tag.
		if(convertView==null){
			mViewHolder =new ViewHolder();
			convertView =LayoutInflater.from(context).inflate(R.layout.listview_billdetials_item, null);
			mViewHolder.mTvName =(TextView)convertView.findViewById(R.id.listview_billdetials_item_name);
			mViewHolder.mTvPhone =(TextView)convertView.findViewById(R.id.listview_billdetials_item_phone);
			mViewHolder.mTvMoney =(TextView)convertView.findViewById(R.id.listview_billdetials_item_money);
			mViewHolder.mTvUser =(TextView)convertView.findViewById(R.id.listview_billdetials_item_user);
			mViewHolder.mTvUserNum =(TextView)convertView.findViewById(R.id.listview_billdetials_item_usernum);
			mViewHolder.mTvTime =(TextView)convertView.findViewById(R.id.listview_billdetials_item_time);
			mViewHolder.mTvTimemills =(TextView)convertView.findViewById(R.id.listview_billdetials_item_timemills);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		BillItem mBillItem =getItem(position);
		if(mBillItem !=null){
			mViewHolder.mTvName.setText(mBillItem.getMember_name());
			// The phone line collapses when the number is empty and is set VISIBLE again
			// otherwise, because a recycled row may have been hidden for an earlier record.
			if(StringUtil.isEmpty(mBillItem.getMember_phone())){
				mViewHolder.mTvPhone.setVisibility(View.GONE);
			}else{
				mViewHolder.mTvPhone.setVisibility(View.VISIBLE);
				mViewHolder.mTvPhone.setText(mBillItem.getMember_phone());
			}
			
			// String.valueOf on the double keeps the decimal form, so 12.5 shows as "12.5" and 10
			// shows as "10.0".
			mViewHolder.mTvMoney.setText(String.valueOf(mBillItem.getMoney()));
			mViewHolder.mTvUser.setText(mBillItem.getLast_user());
			mViewHolder.mTvUserNum.setText(mBillItem.getLast_user_num());
			// The same add_time is formatted twice, once as a date here and once as hours, minutes
			// and seconds below, to fill two separate views.
			String time = TimeUtil.intToFromatTime(mBillItem.getAdd_time(), "yyyy-MM-dd");
			mViewHolder.mTvTime.setText(time);
			String timemills = TimeUtil.intToFromatTime(mBillItem.getAdd_time(), "HH:mm:ss");
			mViewHolder.mTvTimemills.setText(timemills);
		}
		
		return convertView;
	}
	
	/**
	 * One field for each text view in the row layout.
	 */
	class ViewHolder{
		TextView mTvName;
		TextView mTvPhone;
		TextView mTvMoney;
		TextView mTvUser;
		TextView mTvUserNum;
		TextView mTvTime;
		TextView mTvTimemills;
	}

}
