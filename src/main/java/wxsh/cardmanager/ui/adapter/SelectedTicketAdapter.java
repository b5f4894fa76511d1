/*
 * Shows tickets as single-choice rows, each with a name line and a checkbox, and checks the row
 * whose position equals selectedIndex. Callers move the selection with setSelectedIndex, or by
 * passing a default index to setTickets. Both calls redraw every row, so the checked box follows
 * the stored index and not taps on the box.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.StringUtils;

public class SelectedTicketAdapter extends BaseAdapter{

	private Context context;
	private List<Ticket> tickets;
	/**
	 * Position of the checked row. It stays 0 until a caller sets it.
	 */
	private int selectedIndex = 0;
	
	@Override
	public Object getItem(int position) {
		return getTicket(position);
	}
	
	public SelectedTicketAdapter(Context context, List<Ticket> tickets) {
		this.context = context;
		this.tickets = tickets;
	}
	
	public void setTickets(List<Ticket> tickets, int defaultIndex){
		this.tickets = tickets;
		// An index past the list size falls back to 0. For example, a list of 3 with defaultIndex
		// 5 stores 0, so the first row is checked.
		if(defaultIndex >= tickets.size()){
			defaultIndex = 0;
		}
		this.selectedIndex = defaultIndex;
		notifyDataSetChanged();
	}
	
	public void setSelectedIndex(int selectedIndex){
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ListUtil.isEmpty(tickets) ? 0 : tickets.size();
	}

	public Ticket getTicket(int position){
		// A null or empty list returns null, and getView then leaves the row unbound.
		return ListUtil.isEmpty(tickets) ? null : tickets.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectedTicketViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new SelectedTicketViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_selected_item, null);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.listview_selected_item_name);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.listview_selected_item_checked);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (SelectedTicketViewHolder) convertView.getTag();
		}
		
		Ticket ticket = getTicket(position);
		if(null != ticket){
			viewHolder.checkBox.setChecked(position == selectedIndex ? true : false);
			viewHolder.nameView.setText(ticket.getTicket_name());
			// The first row shows the ticket name as it is. Later rows build their text from the
			// amounts, both passed through formatMoney. A condition money of 0 selects the text
			// that carries only the ticket amount; any other value yields the two-amount text.
			if(position == 0){
				viewHolder.nameView.setText(ticket.getTicket_name());
			}else{
				if(ticket.getCondition_money() == 0){
					viewHolder.nameView.setText("全场通用减 " + StringUtils.formatMoney(ticket.getTicket_money()));
				}else{
					viewHolder.nameView.setText("满 " + StringUtils.formatMoney(ticket.getCondition_money())
							+ " 减 " + StringUtils.formatMoney(ticket.getTicket_money()));
				}
			}
		}
		// The checkbox cannot be clicked, so its checked state changes only through selectedIndex
		// and a redraw.
		viewHolder.checkBox.setClickable(false);
		return convertView;
	}

	class SelectedTicketViewHolder{
		TextView nameView;
		CheckBox checkBox;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
}
