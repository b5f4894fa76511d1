/*
 * Shows BillItem records as rows with a sign or write-off marker, an unsigned amount, a staff name
 * and a date. The marker is chosen from the sign of the amount, and the amount is always shown as
 * its absolute value, so only the marker carries the sign. The list is swapped with setBillItems.
 * A null or empty list gives no rows.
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
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.StringUtils;

/**
 * 签单/销账列表的Adapter
 */
public class BillItemAdapter2 extends BaseAdapter {

    private List<BillItem> billItems;
    private Context context;

    public BillItemAdapter2(Context context, List<BillItem> billItems) {
        this.context = context;
        this.billItems = billItems;
    }

    public void setBillItems(List<BillItem> billItems) {
        this.billItems = billItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows.
        return ListUtil.isEmpty(billItems) ? 0 : billItems.size();
    }

    public BillItem getBillItemAt(int position) {
        // Returns null for a null or empty list rather than indexing into it.
        return ListUtil.isEmpty(billItems) ? null : billItems.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getBillItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BillItemViewHolder holder = null;
        if (convertView == null) {
            holder = new BillItemViewHolder();
            // Inflated once per recycled view. The holder saved as the tag avoids repeated view
            // lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_signwriteoff_item, null);

            holder.statusView = (TextView) convertView.findViewById(R.id.listview_signwriteoff_item_status);
            holder.moneyView = (TextView) convertView.findViewById(R.id.listview_signwriteoff_item_money);
            holder.userView = (TextView) convertView.findViewById(R.id.listview_signwriteoff_item_user);
            holder.userNumView = (TextView) convertView.findViewById(R.id.listview_signwriteoff_item_usernum);
            holder.timeView = (TextView) convertView.findViewById(R.id.listview_signwriteoff_item_time);

            convertView.setTag(holder);
        } else {
            holder = (BillItemViewHolder) convertView.getTag();
        }

        BillItem billItem = getBillItemAt(position);
        if (billItem !=null){
            // Negative money marks a sign entry ("签"). Zero and positive money mark a write-off
            // ("销"). For -35.5 the row shows 签 with formatMoney(35.5). For 20 it shows 销 with
            // formatMoney(20).
            if (billItem.getMoney() < 0) {
                holder.statusView.setText("签");
            } else {
                holder.statusView.setText("销");
            }

            // Math.abs drops the sign, which statusView already shows.
            holder.moneyView.setText(StringUtils.formatMoney(Math.abs(billItem.getMoney().doubleValue())));
            holder.userView.setText(billItem.getStaff_name());
            // The staff number view is hidden in every row of this list.
            holder.userNumView.setVisibility(View.GONE);
            holder.timeView.setText(billItem.getDate());
        }
        return convertView;
    }

    class BillItemViewHolder {
        TextView statusView;
        TextView moneyView;
        TextView userView;
        TextView userNumView;
        TextView timeView;
    }
}
