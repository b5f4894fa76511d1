/*
 * Lists billing records as rows of member name and phone, amount, last user and their number, and
 * the add time split into a date view and a time view. Row views are recycled through a holder in
 * each view's tag; setBills swaps the list reference and triggers a refresh.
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
import wxsh.cardmanager.util.DateUtil;
import wxsh.cardmanager.util.StringUtils;

public class BillAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Held by reference; setBills replaces it and the adapter never copies it.
	 */
	private ArrayList<BillItem> bills;


	public BillAdapter(Context context, ArrayList<BillItem> bills) {
		super();
		this.context = context;
		this.bills = bills;
	}
	
	/**
	 * Replaces the list reference rather than copying it, then asks the list to redraw.
	 */
	public void setBills(ArrayList<BillItem> bills) {
		this.bills = bills;
		notifyDataSetChanged();
	}	

	@Override
	public int getCount() {
		return bills.size();
	}

	@Override
	public Object getItem(int position) {
		return getBillAt(position);
	}

	public BillItem getBillAt(int position) {
		return bills.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		BillHolder holder;
		// findViewById runs only on first inflation; recycled rows get their holder back from the
		// tag.
		if (convertView == null) {
			holder = new BillHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_memberbilldetials_item, null);
			holder.memberNameView = (TextView) convertView.findViewById(R.id.listview_memberbilldetials_item_name);
			holder.memberPhoneView = (TextView) convertView.findViewById(R.id.listview_memberbilldetials_item_phone);
			holder.moneyView = (TextView) convertView.findViewById(R.id.listview_memberbilldetials_item_money);
			holder.userView = (TextView) convertView.findViewById(R.id.listview_memberbilldetials_item_user);
			holder.userNumView = (TextView) convertView.findViewById(R.id.listview_memberbilldetials_item_usernum);
			holder.dateView = (TextView) convertView.findViewById(R.id.listview_memberbilldetials_item_time);
			holder.timeView = (TextView) convertView.findViewById(R.id.listview_memberbilldetials_item_timemills);
			convertView.setTag(holder);
		} else {
			holder = (BillHolder) convertView.getTag();
		}
		BillItem bill = getBillAt(position);
		if (bill != null) {
			holder.memberNameView.setText(bill.getMember_name());
			holder.memberPhoneView.setText(bill.getMember_phone());
			// getMoney returns an object, so doubleValue unboxes it before StringUtils.formatMoney
			// turns it into text.
			holder.moneyView.setText(StringUtils.formatMoney(bill.getMoney().doubleValue()));
			holder.userView.setText(bill.getLast_user());
			holder.userNumView.setText(bill.getLast_user_num());
			// The same add_time is formatted twice with different patterns: "yyyy-MM-dd" feeds the
			// date view and "HH:mm:ss" feeds the time view.
			String date = DateUtil.formatTime(bill.getAdd_time(), "yyyy-MM-dd");
			holder.dateView.setText(date);
			String time = DateUtil.formatTime(bill.getAdd_time(), "HH:mm:ss");
			holder.timeView.setText(time);
		}
		return convertView;
	}

	/**
	 * Holds the seven text views of a bill row so each bind only sets text.
	 */
	class BillHolder {

		TextView memberNameView;
		TextView memberPhoneView;
		TextView moneyView;
		TextView userView;
		TextView userNumView;
		TextView dateView;
		TextView timeView;
	}
}
