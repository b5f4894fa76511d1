/*
 * Lists bill entries, one BillItem per row. Each row shows the member name and phone, the amount,
 * the operator name and number, and the add time split into a date line and a time line. The type
 * field picks one of three layouts through the public constants: everything shown, the name block
 * hidden, or the amount hidden. Rows are recycled through a ViewHolder kept in the view tag, and
 * setDatas replaces the list and redraws.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BillItem;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;

public class ListDetialsAdapter extends BaseAdapter {

	/**
	 * Type value for the default layout, in which the name block, the amount and both time lines
	 * are visible.
	 */
	public final static int LIST_DETIAL_NORMAY = 200;

	/**
	 * Type value that hides the whole name block while keeping the amount and the times.
	 */
	public final static int LIST_DETIAL_NONAME = 201;

	/**
	 * Type value that hides the amount while keeping the name block and the times.
	 */
	public final static int LIST_DETIAL_NOMONEY = 202;

	private Context context;

	private ArrayList<BillItem> mDatas;
	private int type = LIST_DETIAL_NORMAY;

	public ListDetialsAdapter(Context context, ArrayList<BillItem> mDatas) {
		super();
		this.context = context;
		this.mDatas = mDatas;
	}

	/**
	 * Does not redraw by itself. Only rows bound afterwards use the new layout, so call it before
	 * setDatas or before the list first draws.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public void setDatas(ArrayList<BillItem> mDatas) {
		this.mDatas = mDatas;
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
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_billdetials_item, null);

			mViewHolder.mLlNameView = (LinearLayout) convertView
					.findViewById(R.id.listview_billdetials_item_nameview);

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
			// 分割时间
			mViewHolder.mTvTimemills = (TextView) convertView
					.findViewById(R.id.listview_billdetials_item_timemills);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		BillItem mBillItem = getItem(position);
		if (mBillItem != null) {

			// Each case sets all four views explicitly because a recycled row may keep the
			// visibility of another layout. A type outside the three constants matches no case and
			// leaves those views as they were.
			switch (type) {
			case LIST_DETIAL_NORMAY:
				mViewHolder.mLlNameView.setVisibility(View.VISIBLE);
				mViewHolder.mTvMoney.setVisibility(View.VISIBLE);
				mViewHolder.mTvTime.setVisibility(View.VISIBLE);
				mViewHolder.mTvTimemills.setVisibility(View.VISIBLE);
				break;
			case LIST_DETIAL_NONAME:
				mViewHolder.mLlNameView.setVisibility(View.GONE);
				mViewHolder.mTvMoney.setVisibility(View.VISIBLE);
				mViewHolder.mTvTime.setVisibility(View.VISIBLE);
				mViewHolder.mTvTimemills.setVisibility(View.VISIBLE);
				break;
			case LIST_DETIAL_NOMONEY:
				mViewHolder.mLlNameView.setVisibility(View.VISIBLE);
				mViewHolder.mTvMoney.setVisibility(View.GONE);
				mViewHolder.mTvTime.setVisibility(View.VISIBLE);
				mViewHolder.mTvTimemills.setVisibility(View.VISIBLE);
				break;
			}
			// Name and phone are each hidden when empty. This happens inside whatever visibility
			// the name block was given above.
			if (StringUtil.isEmpty(mBillItem.getMember_name())) {
				mViewHolder.mTvName.setVisibility(View.GONE);
			} else {
				mViewHolder.mTvName.setVisibility(View.VISIBLE);
				mViewHolder.mTvName.setText(mBillItem.getMember_name());
			}

			if (StringUtil.isEmpty(mBillItem.getMember_phone())) {
				mViewHolder.mTvPhone.setVisibility(View.GONE);
			} else {
				mViewHolder.mTvPhone.setVisibility(View.VISIBLE);
				mViewHolder.mTvPhone.setText(mBillItem.getMember_phone());
			}
			// The amount is formatted with the text_unit_money resource as the format string, so
			// the resource decides the text around the value.
			mViewHolder.mTvMoney.setText(String.format(context.getResources()
					.getString(R.string.text_unit_money),
					mBillItem.getMoney()));
			mViewHolder.mTvUser.setText(mBillItem.getLast_user());
			mViewHolder.mTvUserNum.setText(mBillItem.getLast_user_num());
			// The same add_time is formatted twice, once as year-month-day and once as
			// hour:minute:second, for the two separate time views.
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
		LinearLayout mLlNameView;
		TextView mTvName;
		TextView mTvPhone;
		TextView mTvMoney;
		TextView mTvUser;
		TextView mTvTime;
		TextView mTvUserNum;
		TextView mTvTimemills;
	}
}
