/*
 * Shows a member's coupons as list rows, each with a name, valid date range, usage rule, amount
 * and a marker background chosen by status. getItemViewType splits rows into four recycling pools
 * by status, so a recycled row only carries the background of its own status. The usage text
 * depends on two fields. A zero condition amount gives an "applies to all" text and a non-zero one
 * gives a text with that amount. Each has a bound and an unbound variant, chosen by is_boundle.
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
 * @Description: 优惠卷列表展示适配器
 */
public class MemberCouponListAdapter extends BaseAdapter {

	private Context context;
	private List<Ticket> mTicketDatas;
	
	public MemberCouponListAdapter(Context	 context, List<Ticket> mTicketDatas) {
		this.context = context;
		this.mTicketDatas = mTicketDatas;
	}
	
	/**
	 * 设置数据源
	 */
	public void setDatas(List<Ticket> mTicketDatas) {
		this.mTicketDatas = mTicketDatas;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// When CollectionUtil.isEmpty reports the list empty, the count is zero, so getView is not
		// called.
		return CollectionUtil.isEmpty(mTicketDatas)?0:mTicketDatas.size();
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
		// Must stay above every value getItemViewType returns, which is 0 to 3.
		return 4;
	}
	
	@Override
    public int getItemViewType(int position) {
        // Status 1, 2 or 3 is its own view type; any other status shares type 0.
        if (CollectionUtil.isEmpty(mTicketDatas))
            return 0;
        int status = mTicketDatas.get(position).getStatus();
        return (status >= 1 && status <= 3) ? status : 0;
    }
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if(convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_coupon_item, null);
			
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_coupon_item_name);
			mViewHolder.mTvTime = (TextView) convertView.findViewById(R.id.listview_coupon_item_time);
			mViewHolder.mTvDesc = (TextView) convertView.findViewById(R.id.listview_coupon_item_desc);
			mViewHolder.mRlMarkView = (LinearLayout) convertView.findViewById(R.id.listview_coupon_item_markview);
			mViewHolder.mTvMoney = (TextView) convertView.findViewById(R.id.listview_coupon_item_markmoney);
			
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder =  (ViewHolder) convertView.getTag();
		}
		
		Ticket mTicket = getItem(position);
		if(mTicket != null) {
			
			mViewHolder.mTvName.setText(mTicket.getTicket_name());
			
			String start_time = TimeUtil.intToFromatTime(mTicket.getBegin_time(), "yyyy-MM-dd");
			String end_time = TimeUtil.intToFromatTime(mTicket.getEnd_time(), "yyyy-MM-dd");
			// coupon_time is a format string filled with the begin date and then the end date.
			mViewHolder.mTvTime.setText(String.format(context.getResources().getString(R.string.coupon_time),
					start_time,end_time));
			
			// There are four texts. Condition 0 with is_boundle 1 gives coupon_bind_used_all, and
			// condition 0 otherwise gives coupon_all_used. A condition of, say, 100 with
			// is_boundle 1 gives coupon_bind_used filled with "100"; otherwise it gives
			// coupon_condition_used with "100".
			if(mTicket.getCondition_money() == 0) {
				if(mTicket.getIs_boundle() == 1) {
					mViewHolder.mTvDesc.setText(context.getResources().getString(R.string.coupon_bind_used_all));
				} else {
					mViewHolder.mTvDesc.setText(context.getResources().getString(R.string.coupon_all_used));
				}
			} else {
				if(mTicket.getIs_boundle() == 1) {
					mViewHolder.mTvDesc.setText(String.format(context.getResources().getString(R.string.coupon_bind_used),
							String.valueOf(mTicket.getCondition_money())));
				} else {
					mViewHolder.mTvDesc.setText(String.format(context.getResources().getString(R.string.coupon_condition_used),
							String.valueOf(mTicket.getCondition_money())));
				}
			}
			mViewHolder.mTvMoney.setText(String.valueOf(mTicket.getTicket_money()));
			// Only statuses 1 to 3 set a background; a row with any other status keeps the
			// layout's own. Such rows are view type 0, so they only reuse views from other type 0
			// rows, which none of these branches touched.
			if (1==mTicket.getStatus()) {
				mViewHolder.mRlMarkView.setBackgroundResource(R.drawable.icon_coupon_used);
			}else if (2==mTicket.getStatus()) {
				mViewHolder.mRlMarkView.setBackgroundResource(R.drawable.icon_coupon_gray);
			}else if (3==mTicket.getStatus()) {
				mViewHolder.mRlMarkView.setBackgroundResource(R.drawable.icon_coupon_orange);
			}
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView mTvName;
		TextView mTvTime;
		TextView mTvDesc;
		LinearLayout mRlMarkView;
		TextView mTvMoney;
		
	}

}
