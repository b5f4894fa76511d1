/*
 * Feeds bill records into list rows, each showing a formatted amount, the add time as "yyyy-MM-dd
 * HH:mm", an in or out label chosen by direction, and a colored status label. setItems swaps in a
 * new list and triggers a redraw. getCount and getBillItem both treat a list that ListUtil reports
 * empty as having no rows, so getView binds data only when an item comes back. Row views are
 * recycled, and their child views are cached in a ViewHolder kept in each row's tag.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BillItem;
import wxsh.cardmanager.util.DateUtil;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.StringUtils;

public class BillRecordAdapter extends BaseAdapter {

	private Context context;
	private List<BillItem> items;

	public BillRecordAdapter(Context context, List<BillItem> items) {
		this.context = context;

		this.items = items;
	}

	public void setItems(List<BillItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Reports zero rows whenever ListUtil.isEmpty says the list is empty; otherwise it uses
		// the list's size.
		return ListUtil.isEmpty(items) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getBillItem(position);
	}

	public BillItem getBillItem(int position) {
		// Returns null only for an empty list; a position outside a non-empty list still throws
		// from List.get.
		return ListUtil.isEmpty(items) ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		View view = null;
		// A row is inflated only when there is no view to recycle. Its four text views are looked
		// up once and cached in the holder, so the else branch gets them back from the tag without
		// calling findViewById again.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.listview_shopbillrecrdist_item, null);
	 
			holder.moneyView = (TextView) view.findViewById(R.id.listview_shopbillrecrdist_item_money);

			holder.timeView = (TextView) view.findViewById(R.id.listview_shopbillrecrdist_item_time);

			holder.descView = (TextView) view.findViewById(R.id.listview_shopbillrecrdist_item_desc);

			holder.statusView = (TextView) view.findViewById(R.id.listview_shopbillrecrdist_item_status);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		BillItem item = getBillItem(position);
		if (item != null) {
			// The amount is converted to double before it is handed to StringUtils.formatMoney for
			// display.
			holder.moneyView.setText(StringUtils.formatMoney(item.getMoney().doubleValue()));

			String time = DateUtil.format(item.getAdd_time(), "yyyy-MM-dd HH:mm");
			
			holder.timeView.setText(time);

			// Only direction 1 gets the "in" label; any other value, such as 0, falls through to
			// the "out" label.
			if (item.getDirection() == 1) {
				holder.descView.setText(context.getResources().
						getString(R.string.text_verification_in));
			} else {
				holder.descView.setText(context.getResources().
						getString(R.string.text_verification_out));
			}
			
			// Status codes 1, 3, 2 and 4 each set both the label text and its color. The codes are
			// distinct, so the order of the checks does not change which branch runs.
			if (item.getStatus() == 1) {// 待处理
				holder.statusView.setText(context.getResources()
	                    .getString(R.string.text_wait));
	            holder.statusView.setTextColor(context.getResources()
	                    .getColor(R.color.color_orange));
			} else if (item.getStatus() == 3) {
				holder.statusView.setText(context.getResources()
                        .getString(R.string.text_gone));
				holder.statusView.setTextColor(context.getResources()
                        .getColor(R.color.text_grey));
			} else if (item.getStatus() == 2) {
				holder.statusView.setText(context.getResources()
                        .getString(R.string.text_down));
				holder.statusView.setTextColor(context.getResources()
                        .getColor(R.color.text_grey));
			} else if (item.getStatus() == 4) {// 已取消
				holder.statusView.setText(context.getResources()
                        .getString(R.string.text_cancel));
				holder.statusView.setTextColor(context.getResources()
                        .getColor(R.color.red));
			}
		}

		return view;
	}

	/**
	 * Caches one row's child views so that binding a recycled row does not repeat the lookups.
	 */
	class ViewHolder {
		TextView moneyView;
		TextView timeView;
		TextView descView;
		
		TextView statusView;
	}
}
