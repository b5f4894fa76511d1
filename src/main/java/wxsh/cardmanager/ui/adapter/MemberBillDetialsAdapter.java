/*
 * Binds a list of bill records to list rows, one row per BillItem. Each row shows the member name
 * and phone, the amount, the operator and operator number, and the add time split into a date and
 * a clock time. Rows are recycled: a ViewHolder is built once per inflated row and stored as the
 * view's tag, so later binds only look it up. setDatas swaps the whole list and asks the list to
 * redraw.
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
import wxsh.cardmanager.util.TimeUtil;

public class MemberBillDetialsAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Must not be null, because getCount and getItem read it directly.
	 */
	private ArrayList<BillItem> mDatas;
	
	public MemberBillDetialsAdapter(Context context, ArrayList<BillItem> mDatas) {
		this.context=context;
		this.mDatas=mDatas;
	}
	
	/**
	 * 设置数据源
	 * @param mDatas
	 */
	public void setDatas(ArrayList<BillItem> mDatas) {
		this.mDatas=mDatas;
		// Without this call the list would keep showing rows built from the old list.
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
		// Ids are just positions, so they change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		 ViewHolder mViewHolder;
		//对convertView进行复用
		if(convertView==null) {
			mViewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.listview_memberbilldetials_item, null);
			//初始化控件
			mViewHolder.mTvName=(TextView)convertView.findViewById(R.id.listview_memberbilldetials_item_name);
			mViewHolder.mTvPhone=(TextView)convertView.findViewById(R.id.listview_memberbilldetials_item_phone);
			mViewHolder.mTvMoney=(TextView)convertView.findViewById(R.id.listview_memberbilldetials_item_money);
			mViewHolder.mTvUser=(TextView)convertView.findViewById(R.id.listview_memberbilldetials_item_user);
			mViewHolder.mTvUserNum=(TextView)convertView.findViewById(R.id.listview_memberbilldetials_item_usernum);
			mViewHolder.mTvTime=(TextView)convertView.findViewById(R.id.listview_memberbilldetials_item_time);
			mViewHolder.mTvTimemills=(TextView)convertView.findViewById(R.id.listview_memberbilldetials_item_timemills);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder=(ViewHolder) convertView.getTag();
		}
		
		//进行数据反映
		 BillItem mBillItem=getItem(position);
		if(mBillItem!=null) {
			mViewHolder.mTvName.setText(mBillItem.getMember_name());
			mViewHolder.mTvPhone.setText(mBillItem.getMember_phone());
			// The amount is shown as String.valueOf of the getter, with no rounding or currency
			// format.
			mViewHolder.mTvMoney.setText(String.valueOf(mBillItem.getMoney()));
			mViewHolder.mTvUser.setText(mBillItem.getLast_user());
			mViewHolder.mTvUserNum.setText(mBillItem.getLast_user_num());
			// The same add_time is formatted twice, once as a date and once as hours, minutes and
			// seconds, to fill two separate TextViews.
			String time=TimeUtil.intToFromatTime(mBillItem.getAdd_time(), "yyyy-MM-dd");
			mViewHolder.mTvTime.setText(time);
			String timemills=TimeUtil.intToFromatTime(mBillItem.getAdd_time(), "HH:mm:ss");
			mViewHolder.mTvTimemills.setText(timemills);
		}
		
		return convertView;
	}
	
	class ViewHolder {
		
		TextView mTvName;//姓名
		TextView mTvPhone;//电话
		TextView mTvMoney;//金额
		TextView mTvUser;//操作人
		TextView mTvUserNum;//操作人编号
		TextView mTvTime;//时间
		TextView mTvTimemills;//时分秒
	}

}
