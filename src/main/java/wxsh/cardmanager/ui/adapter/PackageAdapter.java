/*
 * Lists packages as rows of type label, name and price. The type code picks one of three string
 * resources, and the price goes through StringUtils.formatMoney before being put into a currency
 * template. Row views are recycled through a holder in each view's tag.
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
import wxsh.cardmanager.beans.Packages;
import wxsh.cardmanager.util.StringUtils;

public class PackageAdapter extends BaseAdapter {

	private Context context;

	private List<Packages> packages;

	public PackageAdapter(Context context, List<Packages> packages) {
		super();
		this.context = context;
		this.packages = packages;
	}

	/**
	 * Replaces the list reference rather than copying it, then asks the list to redraw.
	 */
	public void setPackages(List<Packages> packages) {
		this.packages = packages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return packages.size();
	}

	@Override
	public Object getItem(int position) {
		return getPackageAt(position);
	}

	public Packages getPackageAt(int position) {
		return packages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PackageHolder holder;
		// findViewById runs only on first inflation; recycled rows get their holder back from the
		// tag.
		if (convertView == null) {
			holder = new PackageHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_memberpk_item, null);
			holder.typeView = (TextView) convertView.findViewById(R.id.listview_packageslist_item_packageType);
			holder.nameView = (TextView) convertView.findViewById(R.id.listview_packageslist_item_packageName);
			holder.moneyView = (TextView) convertView.findViewById(R.id.listview_packageslist_item_money);
			convertView.setTag(holder);
		} else {
			holder = (PackageHolder) convertView.getTag();
		}
		Packages pack = getPackageAt(position);
		if (pack != null) {
			// equals is called on the constant, so a null type raises no exception: "001" gives
			// text_buygift, "002" gives text_store, and any other value, null included, gives
			// text_timing.
			if ("001".equals(pack.getType())) {
				holder.typeView.setText(context.getResources().getString(R.string.text_buygift));
			} else if ("002".equals(pack.getType())) {
				holder.typeView.setText(context.getResources().getString(R.string.text_store));
			} else {
				holder.typeView.setText(context.getResources().getString(R.string.text_timing));
			}
			holder.nameView.setText(pack.getPackage_name());
			// The money is formatted first and then put into the text_unit_money_yuanCompany
			// template as its argument.
			holder.moneyView.setText(String.format(context.getString(R.string.text_unit_money_yuanCompany), StringUtils.formatMoney(pack.getMoney())));
		}
		return convertView;
	}

	class PackageHolder {

		TextView typeView;
		TextView nameView;
		TextView moneyView;

	}
}
