/*
 * Shows recharge line items as rows holding a goods name and a money string. Rows are recycled
 * through convertView, with the holder kept in the view tag. setItems swaps in a new list and asks
 * the list to redraw.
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
import wxsh.cardmanager.beans.Recharges;
import wxsh.cardmanager.util.StringUtils;

public class RechargeAdapter2 extends BaseAdapter {
    private Context context;
    private List<Recharges.Item> items;

    @Override
    public Object getItem(int index) {
        return getRecharge(index);
    }

    public RechargeAdapter2(Context context, List<Recharges.Item> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<Recharges.Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // No empty check here, so the list must be non-null; an empty list gives zero rows.
        return items.size();
    }

    public Recharges.Item getRecharge(int index) {
        return items.get(index);
    }

    class RechargeViewHolder {
        TextView nameText;
        TextView priceText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RechargeViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new RechargeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_membernonpackagesview, null);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.listview_membernonpackagesview_name);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.listview_membernonpackagesview_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RechargeViewHolder) convertView.getTag();
        }

        Recharges.Item item = items.get(position);
        // A null entry is skipped, which leaves a recycled row showing the texts it already had.
        if (item != null) {
            viewHolder.nameText.setText(item.getGoods_name());
            // The amount shown is price times qty, passed through StringUtils.formatMoney and into
            // the text_money format string. For example, a price of 10 with qty 3 passes 30.
            viewHolder.priceText.setText(String.format(context.getResources().getString(R.string.text_money),
                    StringUtils.formatMoney(item.getPrice() * item.getQty())));
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
