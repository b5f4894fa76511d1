/*
 * Shows coupon results, one row per Ticket, with the member name, phone, the time it was added and
 * a status label. Rows are recycled through ViewHolder, and each bind sets all four views again.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.util.TimeUtil;

/**
 * 优惠券列表适配器
 */
public class CouponResultAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference; setDatas swaps it and redraws.
	 */
	private List<Ticket> mDatas;
	
	public CouponResultAdapter(Context context, List<Ticket> mDatas){
		this.context = context;
		this.mDatas = mDatas;
	}
	
	public void setDatas(List<Ticket> mDatas) {
		this.mDatas = mDatas;
		this.notifyDataSetChanged();
	}
	
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Ticket getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder mViewHolder ;
		if (view == null) {
			mViewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.listview_couponresultlist_item, null);
			mViewHolder.mTvName = (TextView) view.findViewById(R.id.listview_couponresultlist_item_name);
			mViewHolder.mTvTime = (TextView) view.findViewById(R.id.listview_couponresultlist_item_time);
			mViewHolder.mTvPhone = (TextView) view.findViewById(R.id.listview_couponresultlist_item_phone);
			mViewHolder.mTvStatus = (TextView) view.findViewById(R.id.listview_couponresultlist_item_status);
			view.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) view.getTag();
		}
		Ticket mTicket = getItem(position);
		if (mTicket != null) {
			mViewHolder.mTvName.setText(mTicket.getMember_name());
			// add_time is formatted by TimeUtil with the pattern "yyyy-MM-dd HH:mm".
			String time = TimeUtil.intToFromatTime(mTicket.getAdd_time(), "yyyy-MM-dd HH:mm");
			mViewHolder.mTvTime.setText(time);
			mViewHolder.mTvPhone.setText(mTicket.getMember_phone());
			// Only status 0 gets the first label on the gray box background; every other value,
			// negatives included, gets the second label on the orange box background.
			if(mTicket.getStatus() == 0){
				mViewHolder.mTvStatus.setText("已用");
				mViewHolder.mTvStatus.setBackgroundResource(R.drawable.text_boxgray_bg);
			}else{
				mViewHolder.mTvStatus.setText("未用");
				mViewHolder.mTvStatus.setBackgroundResource(R.drawable.text_boxorange_bg);
			}
		}
		return view;
	}
	
	class ViewHolder{
		TextView mTvName;
		TextView mTvTime;
		TextView mTvPhone;
		TextView mTvStatus;
	}

}
