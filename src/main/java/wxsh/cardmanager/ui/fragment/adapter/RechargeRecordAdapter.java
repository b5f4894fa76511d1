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
import wxsh.cardmanager.beans.Recharges;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;

/**
 * Binds Recharges records to record rows, and the display type decides whether the name block or
 * the amount is hidden. setType picks one of three layouts, and getView applies it with View
 * visibility on every bind, before it fills the name, phone, amount, staff name and split date and
 * time. Rows reuse their child views through a ViewHolder kept in the view tag. setDatas swaps the
 * list and refreshes the view, but setType does not refresh by itself.
 */
public class RechargeRecordAdapter extends BaseAdapter {
	/**
	 * Shows every column.
	 */
	public static final int LIST_DETIAL_NORMAY = 200;
	/**
	 * Hides the whole name and phone block.
	 */
	public static final int LIST_DETIAL_NONAME = 201;
	/**
	 * Hides the amount column.
	 */
	public static final int LIST_DETIAL_NOMONEY = 202;
	private int type = LIST_DETIAL_NORMAY;
	private Context context;
	private ArrayList<Recharges> mDatas;

	public RechargeRecordAdapter(Context context, ArrayList<Recharges> mDatas) {
		this.context = context;
		this.mDatas = mDatas;
	}

	/**
	 * Takes effect only on rows bound after this call, because no refresh is triggered here.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public void setDatas(ArrayList<Recharges> mDatas) {
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Recharges getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_record_item, null);
			mViewHolder.mLlNameView = (LinearLayout) convertView.findViewById(R.id.listview_record_item_nameview);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_record_item_name);
			mViewHolder.mTvPhone = (TextView) convertView.findViewById(R.id.listview_record_item_phone);
			mViewHolder.mTvMoney = (TextView) convertView.findViewById(R.id.listview_record_item_money);
			mViewHolder.mTvUser = (TextView) convertView.findViewById(R.id.listview_record_item_user);
			mViewHolder.mTvUserNum = (TextView) convertView.findViewById(R.id.listview_record_item_usernum);
			mViewHolder.mTvTime = (TextView) convertView.findViewById(R.id.listview_record_item_time);
			mViewHolder.mTvTimemills = (TextView) convertView.findViewById(R.id.listview_record_item_timemills);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		Recharges mRecharges = getItem(position);
		if (mRecharges != null) {
			// Every branch sets all four views explicitly, so a recycled row never keeps the
			// visibility of the type it was last bound with.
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
			// Name and phone are each hidden when StringUtil reports them empty, so a record with
			// a phone but no name shows only the phone inside the name block.
			if (StringUtil.isEmpty(mRecharges.getMember_name())) {
				mViewHolder.mTvName.setVisibility(View.GONE);
			} else {
				mViewHolder.mTvName.setVisibility(View.VISIBLE);
				mViewHolder.mTvName.setText(mRecharges.getMember_name());
			}
			if (StringUtil.isEmpty(mRecharges.getMember_phone())) {
				mViewHolder.mTvPhone.setVisibility(View.GONE);
			} else {
				mViewHolder.mTvPhone.setVisibility(View.VISIBLE);
				mViewHolder.mTvPhone.setText(mRecharges.getMember_phone());
			}
			// Formats total_money through the text_unit_money string resource, so the unit and
			// layout of the amount come from resources.
			mViewHolder.mTvMoney.setText(
					String.format(context.getResources().getString(R.string.text_unit_money), mRecharges.getTotal_money()));
			mViewHolder.mTvUser.setText(mRecharges.getStaff_name());
			// The staff number view is always hidden in this adapter.
			mViewHolder.mTvUserNum.setVisibility(View.GONE);
			String time = TimeUtil.intToFromatTime(mRecharges.getAdd_time(), "yyyy-MM-dd");
			mViewHolder.mTvTime.setText(time);

			// The same add_time feeds two views: the date part on one line and the time of day, to
			// the second, on the other.
			String timemills = TimeUtil.intToFromatTime(mRecharges.getAdd_time(), "HH:mm:ss");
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
		TextView mTvUserNum;
		TextView mTvTime;
		TextView mTvTimemills;
	}
}
