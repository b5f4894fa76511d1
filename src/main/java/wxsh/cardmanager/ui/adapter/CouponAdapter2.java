/*
 * Binds a list of Ticket beans to coupon rows in an Android list. Each position's row is inflated
 * once and kept in a SparseArray keyed by position, so later calls for that position get the same
 * View back. Each bind fills in the coupon name and a yyyy-MM-dd begin/end range. It also sets a
 * usage text chosen from the condition money and the is_boundle flag, the ticket amount, and a
 * status-based background on the mark view. setTickets replaces the list and asks for a redraw,
 * but the cache keeps its entries, so rows built earlier are re-bound with the new tickets at the
 * same positions.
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

public class CouponAdapter2 extends BaseAdapter {
	private Context context;
	private List<Ticket> tickets;
	/**
	 * Maps position to row View. Entries are only ever added, in getView; nothing here removes
	 * them.
	 */
	private SparseArray<View> viewCache;

	@Override
	public Object getItem(int location) {
		return getTicket(location);
	}

	public CouponAdapter2(Context context, List<Ticket> tickets) {
		this.context = context;
		this.tickets = tickets;
		viewCache = new SparseArray<View>();
	}

	public void setTickets(List<Ticket> tickets) {
		this.tickets = tickets;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ListUtil.isEmpty(tickets) ? 0 : tickets.size();
	}

	/**
	 * No bounds or null check, so callers must pass a position below getCount.
	 */
	public Ticket getTicket(int position) {
		return tickets.get(position);
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		// Status 1, 2 or 3 is its own view type; any other status shares type 0.
		if (ListUtil.isEmpty(tickets))
			return 0;
		int status = tickets.get(position).getStatus();
		return (status >= 1 && status <= 3) ? status : 0;
	}

	class CouponViewHolder {
		TextView nameText;
		TextView timeText;
		TextView descText;
		LinearLayout markView;
		TextView markMoneyText;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		CouponViewHolder viewHolder;
		View convertView;

		// Views are cached per position rather than recycled
		if (viewCache.get(position) == null) {
			viewHolder = new CouponViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_coupon_item, null);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.listview_coupon_item_name);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.listview_coupon_item_time);
			viewHolder.descText = (TextView) convertView.findViewById(R.id.listview_coupon_item_desc);
			viewHolder.markView = (LinearLayout) convertView.findViewById(R.id.listview_coupon_item_markview);
			viewHolder.markMoneyText = (TextView) convertView.findViewById(R.id.listview_coupon_item_markmoney);
			convertView.setTag(viewHolder);
			// Caching by position means a returned row is never handed to a different position.
			viewCache.put(position, convertView);
		} else {
			convertView = viewCache.get(position);
			viewHolder = (CouponViewHolder) convertView.getTag();
		}

		Ticket bean = getTicket(position);
		if (bean != null) {
			viewHolder.nameText.setText(bean.getTicket_name());
			// Both dates use the same pattern and are passed to the coupon_time format string as
			// its two arguments, begin first and end second.
			String begin = DateUtil.formatDate(bean.getBegin_time(), "yyyy-MM-dd");
			String end = DateUtil.formatDate(bean.getEnd_time(), "yyyy-MM-dd");
			viewHolder.timeText.setText(String.format(context.getResources().getString(R.string.coupon_time), begin,
					end));
			// There are four cases. With zero condition money, is_boundle 1 gives
			// coupon_bind_used_all and anything else gives coupon_all_used. With a non-zero
			// amount, the formatted money goes into coupon_bind_used when is_boundle is 1, and
			// into coupon_condition_used otherwise.
			if (bean.getCondition_money() == 0) {
				if (bean.getIs_boundle() == 1) {
					viewHolder.descText.setText(context.getResources().getString(R.string.coupon_bind_used_all));
				} else {
					viewHolder.descText.setText(context.getResources().getString(R.string.coupon_all_used));
				}
			} else {
				if (bean.getIs_boundle() == 1) {
					viewHolder.descText.setText(String.format(
							context.getResources().getString(R.string.coupon_bind_used),
							StringUtils.formatMoney(bean.getCondition_money())));
				} else {
					viewHolder.descText.setText(String.format(
							context.getResources().getString(R.string.coupon_condition_used),
							StringUtils.formatMoney(bean.getCondition_money())));
				}
			}
			viewHolder.markMoneyText.setText(StringUtils.formatMoney(bean.getTicket_money()));
			// Only statuses 1, 2 and 3 set a background. Any other value leaves the mark view as
			// it was, which on a cached row is whatever an earlier bind set.
			if (1 == bean.getStatus()) {
				viewHolder.markView.setBackgroundResource(R.drawable.icon_coupon_used);
			} else if (2 == bean.getStatus()) {
				viewHolder.markView.setBackgroundResource(R.drawable.icon_coupon_gray);
			} else if (3 == bean.getStatus()) {
				viewHolder.markView.setBackgroundResource(R.drawable.icon_coupon_orange);
			}

		}

		return convertView;
	}

	/**
	 * The item id is simply the position.
	 */
	@Override
	public long getItemId(int location) {
		return location;
	}

}
