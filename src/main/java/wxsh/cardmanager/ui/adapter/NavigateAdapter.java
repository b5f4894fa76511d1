/*
 * Shows Navigate entries as plain text rows, recycling each row through convertView with a holder
 * stored in the view tag. setNavigates replaces the list and asks the list to redraw.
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
import wxsh.cardmanager.beans.Navigate;
import wxsh.cardmanager.util.StringUtils;

public class NavigateAdapter extends BaseAdapter {
	private Context context;
	private List<Navigate> navigates;

	@Override
	public Object getItem(int index) {
		return getNavigate(index);
	}

	public NavigateAdapter(Context context, List<Navigate> navigates) {
		this.context = context;
		this.navigates = navigates;
	}

	public void setNavigates(List<Navigate> navigates) {
		this.navigates = navigates;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list must be non-null, since its size is read without a check.
		return navigates.size();
	}

	public Navigate getNavigate(int index) {
		// There is no bounds or null check, so a null entry makes getView fail when it reads the
		// name.
		return navigates.get(index);
	}

	class NavigateViewHolder {
		TextView nameText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NavigateViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new NavigateViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_string_item, null);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.listview_string_item_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NavigateViewHolder) convertView.getTag();
		}

		Navigate navigate = getNavigate(position);
		// When StringUtils.isEmpty reports the name empty, the text view is cleared, so a
		// recycled row does not keep the text it showed before.
		if (!StringUtils.isEmpty(navigate.getName())) {
			viewHolder.nameText.setText(navigate.getName());
		} else {
			viewHolder.nameText.setText("");
		}

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
