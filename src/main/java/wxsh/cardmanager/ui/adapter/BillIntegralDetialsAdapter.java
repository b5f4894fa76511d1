/*
 * Shows bill records in the same row layout as the plain bill list, but with the amount shown as a
 * whole number. Each row gets the member name and phone, the amount, the last user's name and
 * number, and add_time split into a date and a time of day. Rows are recycled through a ViewHolder
 * held in the view tag, and setDatas swaps the list and requests a redraw. getCount and getItem
 * read the list directly, so it must be non-null.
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

public class BillIntegralDetialsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<BillItem> mDatas;

	public BillIntegralDetialsAdapter(Context context, ArrayList<BillItem> mDatas) {
		this.context = context;
		this.mDatas = mDatas;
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
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_billdetials_item, null);
			mViewHolder.mTvName = (TextView) convertView
					.findViewById(R.id.listview_billdetials_item_name);
			mViewHolder.mTvPhone = (TextView) convertView
					.findViewById(R.id.listview_billdetials_item_phone);
			mViewHolder.mTvMoney = (TextView) convertView
					.findViewById(R.id.listview_billdetials_item_money);
			mViewHolder.mTvUser = (TextView) convertView
					.findViewById(R.id.listview_billdetials_item_user);
			mViewHolder.mTvUserNum = (TextView) convertView
					.findViewById(R.id.listview_billdetials_item_usernum);
			mViewHolder.mTvTime = (TextView) convertView
					.findViewById(R.id.listview_billdetials_item_time);
			mViewHolder.mTvTimemills = (TextView) convertView
					.findViewById(R.id.listview_billdetials_item_timemills);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		BillItem mBillItem = getItem(position);
		if (mBillItem != null) {
			mViewHolder.mTvName.setText(mBillItem.getMember_name());
			// Here the phone view stays visible even when the number is empty, unlike the plain
			// bill list, which hides it.
			mViewHolder.mTvPhone.setText(mBillItem.getMember_phone());
			double money =mBillItem.getMoney();
			// The cast to int drops the fraction toward zero, so 12.9 shows as "12" and -3.7 shows
			// as "-3", and amounts past the int range are held at its limits.
			mViewHolder.mTvMoney.setText(String.valueOf((int)money));
			mViewHolder.mTvUser.setText(mBillItem.getLast_user());
			mViewHolder.mTvUserNum.setText(mBillItem.getLast_user_num());
			// The date pattern covers only the day, and the next call uses the same timestamp for
			// the clock time.
			String time = TimeUtil.intToFromatTime(mBillItem.getAdd_time(),
					"yyyy-MM-dd");
			mViewHolder.mTvTime.setText(time);
			String timemills = TimeUtil.intToFromatTime(mBillItem.getAdd_time(),
					"HH:mm:ss");
			mViewHolder.mTvTimemills.setText(timemills);
		}

		return convertView;
	}

	class ViewHolder {
		TextView mTvName;
		TextView mTvPhone;
		TextView mTvMoney;
		TextView mTvUser;
		TextView mTvUserNum;
		TextView mTvTime;
		TextView mTvTimemills;
	}

}
