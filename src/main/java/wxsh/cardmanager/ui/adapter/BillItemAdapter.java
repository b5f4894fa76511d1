/*
 * Supplies bill rows showing the member's name and phone, a formatted amount, the operator, and
 * the record's date and time in two separate fields. Rows use the convertView and holder pattern.
 * A display mode set from outside decides which parts of each row are shown before the item's own
 * data is bound.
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
import wxsh.cardmanager.util.DateUtil;
import wxsh.cardmanager.util.StringUtils;

public class BillItemAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BillItem> items;
	// 200 shows everything, 201 hides the member name row, 202 hides the amount
	private int displayMode = 200;
	public BillItemAdapter(Context context, ArrayList<BillItem> items) {
		super();
		this.context = context;
		this.items = items;
	}

	/**
	 * Only stores the mode. Rows change on the next getView, so the caller must trigger a redraw,
	 * for example with setItems or notifyDataSetChanged.
	 */
	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	public void setItems(ArrayList<BillItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getBillItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Throws for a position outside the list instead of returning null.
	 */
	public BillItem getBillItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		BillItemHolder holder;
		if (convertView == null) {
			holder = new BillItemHolder();
			view = LayoutInflater.from(context).inflate(R.layout.listview_billdetials_item, null);
			holder.nameView = (LinearLayout) view.findViewById(R.id.listview_billdetials_item_nameview);
			holder.nameText = (TextView) view.findViewById(R.id.listview_billdetials_item_name);
			holder.phoneText = (TextView) view.findViewById(R.id.listview_billdetials_item_phone);
			holder.moneyText = (TextView) view.findViewById(R.id.listview_billdetials_item_money);
			holder.userText = (TextView) view.findViewById(R.id.listview_billdetials_item_user);
			holder.userNumText = (TextView) view.findViewById(R.id.listview_billdetials_item_usernum);
			holder.dateText = (TextView) view.findViewById(R.id.listview_billdetials_item_time);
			holder.timeText = (TextView) view.findViewById(R.id.listview_billdetials_item_timemills);
			
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (BillItemHolder) view.getTag();
		}

		BillItem item = getBillItem(position);
		if (item != null) {
			// A mode other than 200, 201 or 202 matches no case and leaves the name row and amount
			// visibility as the recycled row had them.
			switch (displayMode) {
				case 200:
					holder.nameView.setVisibility(View.VISIBLE);
					holder.moneyText.setVisibility(View.VISIBLE);
					holder.dateText.setVisibility(View.VISIBLE);
					holder.timeText.setVisibility(View.VISIBLE);
					break;
				case 201:
					holder.nameView.setVisibility(View.GONE);
					holder.moneyText.setVisibility(View.VISIBLE);
					holder.dateText.setVisibility(View.VISIBLE);
					holder.timeText.setVisibility(View.VISIBLE);
					break;
				case 202:
					holder.nameView.setVisibility(View.VISIBLE);
					holder.moneyText.setVisibility(View.GONE);
					holder.dateText.setVisibility(View.VISIBLE);
					holder.timeText.setVisibility(View.VISIBLE);
					break;
			}
			// Name and phone are hidden one by one when empty, inside the row that the display
			// mode may already have hidden as a whole.
			if (StringUtils.isEmpty(item.getMember_name())) {
				holder.nameText.setVisibility(View.GONE);
			} else {
				holder.nameText.setVisibility(View.VISIBLE);
				holder.nameText.setText(item.getMember_name());
			}
			if (StringUtils.isEmpty(item.getMember_phone())) {
				holder.phoneText.setVisibility(View.GONE);
			} else {
				holder.phoneText.setVisibility(View.VISIBLE);
				holder.phoneText.setText(item.getMember_phone());
			}
			// The amount goes through doubleValue, then StringUtils.formatMoney, and is then
			// substituted into the text_unit_money format string. getMoney must not return null.
			holder.moneyText.setText(String.format(context.getResources().getString(R.string.text_unit_money), StringUtils.formatMoney(item.getMoney().doubleValue())));
			holder.userText.setText(item.getLast_user());
			holder.userNumText.setText(item.getLast_user_num());
			// Both fields come from the same add_time, one formatted as "yyyy-MM-dd" and the other
			// as "HH:mm:ss".
			String date = DateUtil.format(item.getAdd_time(), "yyyy-MM-dd");
			holder.dateText.setText(date);
			String time = DateUtil.format(item.getAdd_time(), "HH:mm:ss");
			holder.timeText.setText(time);
		}
		return view;
	}

	class BillItemHolder {
		LinearLayout nameView;
		TextView nameText;
		TextView phoneText;
		TextView moneyText;
		TextView userText;
		TextView userNumText;
		TextView dateText;
		TextView timeText;
	}
}
