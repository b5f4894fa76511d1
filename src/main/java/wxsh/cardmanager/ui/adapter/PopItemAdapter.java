/*
 * Shows a plain list of names for a popup. When ListUtil.isEmpty reports the list empty, the count
 * is 0 and getItemAt returns null, so no row tries to read it.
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
import wxsh.cardmanager.beans.BaseListItem;
import wxsh.cardmanager.util.ListUtil;

public class PopItemAdapter extends BaseAdapter {

	private Context context;
	
	private List<BaseListItem> items;

	public PopItemAdapter(Context context, List<BaseListItem> items) {
		super();
		this.context = context;
		this.items = items;
	}

	/**
	 * Replaces the list reference rather than copying it, then asks the list to redraw.
	 */
	public void setItems(List<BaseListItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty list reports 0 rows, so getView is not called for it.
		return ListUtil.isEmpty(items) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public BaseListItem getItemAt(int position) {
		// Returns null for an empty list; a non-empty list with an out-of-range position still
		// throws from get.
		return ListUtil.isEmpty(items) ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PopItemHolder holder;
		if (convertView == null) {
			holder = new PopItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_poplist_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.listview_poplist_item_name);
			convertView.setTag(holder);
		} else {
			holder = (PopItemHolder) convertView.getTag();
		}
		BaseListItem item = getItemAt(position);
		// A null entry leaves the row's text as it was, including text from a recycled row.
		if (item != null) {
			holder.nameView.setText(item.getName());
		}

		return convertView;
	}

	class PopItemHolder {

		TextView nameView;
	}
}
