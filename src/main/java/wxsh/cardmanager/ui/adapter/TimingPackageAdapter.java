/*
 * Lists the items of a timing package, each row showing the goods name and a price per unit. Rows
 * are inflated once and reused through a holder stored in the view tag. Rows are display only,
 * with no click handling. The list must be non-null and is swapped through setItems, which
 * redraws.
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

/**
 * 计时套餐 adapter
 */
public class TimingPackageAdapter extends BaseAdapter {

    private List<Packages.Item> items;
    private Context context;

    public TimingPackageAdapter(Context context, List<Packages.Item> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<Packages.Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public Packages.Item getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimingPackageViewHolder holder = null;
        if (convertView == null) {
            holder = new TimingPackageViewHolder();
            // Inflated only for a fresh row. Recycled rows reuse the tagged holder.
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_timinglist_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.listview_timinglist_item_name);
            holder.priceView = (TextView) convertView.findViewById(R.id.listview_timinglist_item_originalprice);
            convertView.setTag(holder);
        } else {
            holder = (TimingPackageViewHolder) convertView.getTag();
        }

        // A null entry skips binding for that row.
        Packages.Item item = items.get(position);
        if (item != null) {
            holder.nameView.setText(item.getGoods_name());
            // Price of 30 with unit 小时 reads "￥", formatMoney(30), then "元/小时".
            holder.priceView.setText("￥" + StringUtils.formatMoney(item.getPrice()) + "元/" + item.getUnit_name());
        }

        return convertView;
    }

    class TimingPackageViewHolder {
        TextView nameView;
        TextView priceView;
    }
}
