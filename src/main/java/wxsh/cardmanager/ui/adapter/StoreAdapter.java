/*
 * Lists stores as rows of name, phone and address. Row views are recycled through a holder in each
 * view's tag; setStores swaps the list reference and triggers a refresh.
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
import wxsh.cardmanager.beans.StoreInfo;

public class StoreAdapter extends BaseAdapter {

	private Context context;

	private List<StoreInfo> stores;

	public StoreAdapter(Context context, List<StoreInfo> stores) {
		super();
		this.context = context;
		this.stores = stores;
	}

	/**
	 * Replaces the list reference rather than copying it, then asks the list to redraw.
	 */
	public void setStores(List<StoreInfo> stores) {
		this.stores = stores;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return stores.size();
	}

	@Override
	public Object getItem(int position) {
		return getStoreAt(position);
	}

	public StoreInfo getStoreAt(int position) {
		return stores.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StoreHolder holder;
		// findViewById runs only on first inflation; recycled rows get their holder back from the
		// tag.
		if (convertView == null) {
			holder = new StoreHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_managerlist_itembranch, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.listview_managerlist_item_namebranch);
			holder.phoneView = (TextView) convertView.findViewById(R.id.listview_managerlist_item_phonebranch);
			holder.addressView = (TextView) convertView.findViewById(R.id.listview_managerlist_item_address);
			convertView.setTag(holder);
		} else {
			holder = (StoreHolder) convertView.getTag();
		}
		// Checks the list, not the entry; each field reads the entry again with
		// stores.get(position).
		if (stores != null) {
			holder.nameView.setText(stores.get(position).getShop_name().toString());
			// The phone number is put into the activity_name_shop string resource as a format
			// argument.
			holder.phoneView.setText(String.format(context.getResources().getString(R.string.activity_name_shop), stores.get(position).getShop_tel()));
			holder.addressView.setText(stores.get(position).getShop_address());
		}

		return convertView;
	}

	class StoreHolder {

		TextView phoneView, nameView, addressView;
	}
}
