/*
 * Adapts a list of Ticket beans into coupon rows that show the name, the validity dates, a usage
 * condition and the face amount. Each position gets its own row, inflated once and kept in a
 * SparseArray, so getView re-binds that stored row and does not use the view the list passes in
 * for reuse. setTickets swaps the backing list. It redraws the rows when the new list has items
 * and invalidates the data when the list is empty.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.util.DateUtil;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.StringUtils;

public class CouponAdapter extends BaseAdapter{

	/**
	 * Maps a list position to the row view inflated for it. Entries are never removed, not even
	 * when setTickets replaces the list, so a position keeps its view and only its contents are
	 * re-bound.
	 */
	private SparseArray<View> viewCache = new SparseArray<View>();
	private Context context;
	private List<Ticket> tickets;
	
	@Override
	public Object getItem(int position) {
		return getTicket(position);
	}
	
	public CouponAdapter(Context context, List<Ticket> tickets) {
		this.context = context;
		this.tickets = tickets;
	}
	
	public void setTickets(List<Ticket> tickets){
		this.tickets = tickets;
		// A non-empty list redraws the rows. An empty one marks the data invalid, so the list
		// treats it as gone.
		if(tickets.size() > 0){
			notifyDataSetChanged();
		}else{
			notifyDataSetInvalidated();
		}
	}

	@Override
	public int getCount() {
		return ListUtil.isEmpty(tickets) ? 0 : tickets.size();
	}

	public Ticket getTicket(int position){
		return tickets.get(position);
	}
	
	@Override
	public int getViewTypeCount() {
		return 4;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Status 1, 2 or 3 is its own view type; any other status, or an empty list, gives 0.
		if (ListUtil.isEmpty(tickets))
			return 0;
		int status = tickets.get(position).getStatus();
		return (status >= 1 && status <= 3) ? status : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cache alone decides whether to inflate, whatever convertView holds.
		View currentView = viewCache.get(position);
		CouponViewHolder viewHolder;
		if (null == currentView) {
			viewHolder = new CouponViewHolder();
			currentView = LayoutInflater.from(context).inflate(R.layout.listview_coupon_item, null);
			viewHolder.nameView = (TextView) currentView.findViewById(R.id.listview_coupon_item_name);
			viewHolder.timeView = (TextView) currentView.findViewById(R.id.listview_coupon_item_time);
			viewHolder.descView = (TextView) currentView.findViewById(R.id.listview_coupon_item_desc);
			viewHolder.markView = (LinearLayout) currentView.findViewById(R.id.listview_coupon_item_markview);
			viewHolder.markMoneyView = (TextView) currentView.findViewById(R.id.listview_coupon_item_markmoney);
			
			currentView.setTag(viewHolder);
			viewCache.put(position, currentView);
		} else {
			viewHolder = (CouponViewHolder) currentView.getTag();
		}
		
		Ticket ticket = getTicket(position);
		if(null != ticket){
			viewHolder.nameView.setText(ticket.getTicket_name());
			// Both dates are formatted to day precision and passed as the two arguments of the
			// coupon_time format string.
			String beginTime = DateUtil.format(ticket.getBegin_time(), "yyyy-MM-dd");
			String endTime = DateUtil.format(ticket.getEnd_time(), "yyyy-MM-dd");
			viewHolder.timeView.setText(String.format(context.getResources().getString(R.string.coupon_time), 
					beginTime, endTime));
			
			// A condition money of 0 picks the strings that need no amount. Any other value is
			// passed through formatMoney and fed into the matching format string. In both cases
			// is_boundle equal to 1 selects the bind variant, so four descriptions are possible.
			if(ticket.getCondition_money() == 0){
				if(ticket.getIs_boundle() == 1){
					viewHolder.descView.setText(context.getResources().getString(R.string.coupon_bind_used_all));
				}else{
					viewHolder.descView.setText(context.getResources().getString(R.string.coupon_all_used));
				}
			}else{
				if(ticket.getIs_boundle() == 1){
					viewHolder.descView.setText(String.format(context.getResources().getString(R.string.coupon_bind_used), 
							StringUtils.formatMoney(ticket.getCondition_money())));
				}else{
					viewHolder.descView.setText(String.format(context.getResources().getString(R.string.coupon_condition_used), 
							StringUtils.formatMoney(ticket.getCondition_money())));
				}
			}
			
			viewHolder.markMoneyView.setText(StringUtils.formatMoney(ticket.getTicket_money()));
			/*
			 * 状态为 3 时显示灰色标记
			 */
			if(3 == ticket.getStatus()){
				viewHolder.markView.setBackgroundResource(R.drawable.icon_coupon_gray);
			}else{
				// Every status other than 3 gets the used mark, and both branches set a background
				// so a re-bound row never keeps its earlier mark.
				viewHolder.markView.setBackgroundResource(R.drawable.icon_coupon_used);
			}
		}
		return currentView;
	}

	class CouponViewHolder{
		TextView nameView;
		TextView timeView;
		TextView descView;
		LinearLayout markView;
		TextView markMoneyView;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
}
