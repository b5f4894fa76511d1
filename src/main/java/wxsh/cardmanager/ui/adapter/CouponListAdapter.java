/*
 * Lists coupons with name, validity dates, a usage-condition text, the coupon amount and a
 * background mark chosen by status. View types split rows by status, so list recycling only hands
 * a row a view last used for a coupon in the same status group. That keeps the status background
 * consistent even though getView sets it only for statuses 1 to 3. A null or empty list yields no
 * rows. Dates are formatted by TimeUtil as year-month-day and joined through a string resource.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.TimeUtil;

/**
 * 优惠券适配器
 */
public class CouponListAdapter extends BaseAdapter {

	private Context context;
	/** 优惠券列表 **/
	private List<Ticket> mTicketDatas;

	public CouponListAdapter(Context context, List<Ticket> mTicketDatas) {
		this.context = context;
		this.mTicketDatas = mTicketDatas;
	}

	/* 设置优惠券数据 */
	public void setDatas(List<Ticket> mTicketDatas) {
		this.mTicketDatas = mTicketDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list counts as zero rows, unlike getItem, which still needs a non-null
		// list.
		return CollectionUtil.isEmpty(mTicketDatas) ? 0 : mTicketDatas.size();
	}

	@Override
	public Ticket getItem(int position) {
		return mTicketDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, which range from 0 to 3.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// Status 1, 2 or 3 is its own view type; any other status shares type 0.
		if (CollectionUtil.isEmpty(mTicketDatas))
			return 0;
		// Example: status 2 gives type 2, while status 0, 4 or -1 all give type 0.
		int status = mTicketDatas.get(position).getStatus();
		return (status >= 1 && status <= 3) ? status : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_coupon_item, null);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_coupon_item_name);
			mViewHolder.mTvTime = (TextView) convertView.findViewById(R.id.listview_coupon_item_time);
			mViewHolder.mTvDesc = (TextView) convertView.findViewById(R.id.listview_coupon_item_desc);
			mViewHolder.mRlMarkView = (LinearLayout) convertView.findViewById(R.id.listview_coupon_item_markview);
			mViewHolder.mTvMoney = (TextView) convertView.findViewById(R.id.listview_coupon_item_markmoney);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		Ticket mTicket = getItem(position);
		if (mTicket != null) {
			mViewHolder.mTvName.setText(mTicket.getTicket_name());
			String start_time = TimeUtil.intToFromatTime(mTicket.getBegin_time(), "yyyy-MM-dd");
			String end_time = TimeUtil.intToFromatTime(mTicket.getEnd_time(), "yyyy-MM-dd");
			mViewHolder.mTvTime.setText(String.format(context.getResources().getString(R.string.coupon_time), start_time, end_time));

			// Four cases come from condition_money and is_boundle. A zero condition gives an
			// all-use text, bundled or not. A nonzero condition such as 100 with is_boundle 0
			// fills the condition text with "100", and with is_boundle 1 the bundled variant is
			// used. Any is_boundle value other than 1 counts as not bundled.
			if (mTicket.getCondition_money() == 0)
				if (mTicket.getIs_boundle() == 1)
					mViewHolder.mTvDesc.setText(context.getResources().getString(R.string.coupon_bind_used_all));
				else
					mViewHolder.mTvDesc.setText(context.getResources().getString(R.string.coupon_all_used));
			else if (mTicket.getIs_boundle() == 1)
				mViewHolder.mTvDesc.setText(String.format(context.getResources().getString(R.string.coupon_bind_used), String.valueOf(mTicket.getCondition_money())));
			else
				mViewHolder.mTvDesc.setText(String.format(context.getResources().getString(R.string.coupon_condition_used), String.valueOf(mTicket.getCondition_money())));

			mViewHolder.mTvMoney.setText(String.valueOf(mTicket.getTicket_money()));

			// Status 1 and 2 share the used icon and 3 uses the gray one; other statuses leave the
			// background untouched. This works because such rows form view type 0 and never
			// receive a view whose background was set here.
			if (1 == mTicket.getStatus())
				mViewHolder.mRlMarkView.setBackgroundResource(R.drawable.icon_coupon_used);
			else if (2 == mTicket.getStatus())
				mViewHolder.mRlMarkView.setBackgroundResource(R.drawable.icon_coupon_used);
			else if (3 == mTicket.getStatus())
				mViewHolder.mRlMarkView.setBackgroundResource(R.drawable.icon_coupon_gray);
		}
		return convertView;
	}

	class ViewHolder {
		TextView mTvName;
		TextView mTvDesc;
		TextView mTvTime;
		TextView mTvMoney;
		LinearLayout mRlMarkView;
	}
}
