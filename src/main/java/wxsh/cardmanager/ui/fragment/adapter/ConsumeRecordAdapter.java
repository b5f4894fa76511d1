/*
 * Shows consumption records, one row per order, with member name and phone, payable amount, staff
 * name, date and time of day. The type field picks one of three layouts: everything shown, the
 * name area hidden, or the amount hidden. Rows are recycled through ViewHolder, so each bind
 * resets every visibility it controls, and a reused row does not keep the previous row's hidden
 * state.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Order;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;

public class ConsumeRecordAdapter extends BaseAdapter {
	
	/** 展示出全部数据 */
	public static final int LIST_DETIAL_NORMAY = 200;
	/** 展示出全部数据隐藏名字 */
	public static final int LIST_DETIAL_NONAME = 201;
	/** 展示出全部数据隐藏有效金额 */
	public static final int LIST_DETIAL_NOMONEY = 202;
	/**
	 * Holds one of the three LIST_DETIAL constants; it starts with everything shown.
	 */
	private int type = LIST_DETIAL_NORMAY;

	private Context context;
	private ArrayList<Order> mDatas;
	
	public ConsumeRecordAdapter(Context context, ArrayList<Order> mDatas){
		this.context = context;
		this.mDatas = mDatas;
	}

	/**
	 * Only stores the mode; notifyDataSetChanged is not called here, so rows change on their next
	 * getView.
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	public void setDatas(ArrayList<Order> mDatas) {
		this.mDatas = mDatas;
		this.notifyDataSetChanged();
	}
	
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Order getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder mViewHolder ;
		if (view == null) {
			mViewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.listview_record_item, null);
			mViewHolder.mLlNameView = (LinearLayout) view.findViewById(R.id.listview_record_item_nameview);
			mViewHolder.mTvName = (TextView)view.findViewById(R.id.listview_record_item_name);
			mViewHolder.mTvPhone = (TextView) view.findViewById(R.id.listview_record_item_phone);
			mViewHolder.mTvMoney = (TextView)view.findViewById(R.id.listview_record_item_money);
			mViewHolder.mTvUser = (TextView) view.findViewById(R.id.listview_record_item_user);
			mViewHolder.mTvUserNum = (TextView) view.findViewById(R.id.listview_record_item_usernum);
			mViewHolder.mTvTime = (TextView) view.findViewById(R.id.listview_record_item_time);
			mViewHolder.mTvTimemills = (TextView) view.findViewById(R.id.listview_record_item_timemills);
			view.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) view.getTag();
		}
		Order mOrder = getItem(position);
		if (mOrder != null) {
			// Only the name area and the amount differ between modes; the date and time views are
			// visible in all three. Other values change no visibility here.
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
			default:
				break;
			}
			// Name and phone are each hidden on their own when empty, and made visible again on a
			// recycled row when present.
			if(StringUtil.isEmpty(mOrder.getMember_name())){
				mViewHolder.mTvName.setVisibility(View.GONE);
			}else{
				mViewHolder.mTvName.setVisibility(View.VISIBLE);
				mViewHolder.mTvName.setText(mOrder.getMember_name());
			}
			if(StringUtil.isEmpty(mOrder.getMember_phone())){
				mViewHolder.mTvPhone.setVisibility(View.GONE);
			}else{
				mViewHolder.mTvPhone.setVisibility(View.VISIBLE);
				mViewHolder.mTvPhone.setText(mOrder.getMember_phone());
			}
			// Fills the text_unit_money format string with the payable amount; the text is set
			// even in LIST_DETIAL_NOMONEY mode, where the view is hidden.
			mViewHolder.mTvMoney.setText(String.format(context.getResources().getString(R.string.text_unit_money), mOrder.getAmount_payable()));
			mViewHolder.mTvUser.setText(mOrder.getStaff_name());
			// The staff number view is hidden for every row.
			mViewHolder.mTvUserNum.setVisibility(View.GONE);
			// The same add_time is split into a date, "yyyy-MM-dd", and a time of day, "HH:mm:ss",
			// shown in two views.
			String time = TimeUtil.intToFromatTime(mOrder.getAdd_time(), "yyyy-MM-dd");
			mViewHolder.mTvTime.setText(time);
			String timemills = TimeUtil.intToFromatTime(mOrder.getAdd_time(), "HH:mm:ss");
			mViewHolder.mTvTimemills.setText(timemills);
		}
		return view;
	}
	
	class ViewHolder{
		LinearLayout mLlNameView;
		TextView mTvName;
		TextView mTvMoney;
		TextView mTvPhone;
		TextView mTvUser;
		TextView mTvUserNum;
		TextView mTvTime;
		TextView mTvTimemills;
	}

}
