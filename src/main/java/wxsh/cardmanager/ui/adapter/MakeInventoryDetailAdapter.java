/*
 * Shows the lines of a saved inventory check as read-only rows: product name, system quantity,
 * counted quantity and the signed adjustment quantity colored by sign. The binding matches
 * ProductAdapter except that names come from getProChName and there is no delete control. Row
 * views are recycled through a holder stored in each view's tag.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.inventorymodel.MakeInventoryRecodeDetail;

public class MakeInventoryDetailAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference; there is no setter, so the list must be changed in place and the view
     * refreshed for changes to show.
     */
    private List<MakeInventoryRecodeDetail> details;

    public MakeInventoryDetailAdapter(Context context, List<MakeInventoryRecodeDetail> details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int i) {
        return getDetailAt(i);
    }

    /**
     * Used by both getItem and getView, so both read the same list at the same index.
     */
    public MakeInventoryRecodeDetail getDetailAt(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MakeInventoryDetailHolder holder;
        // findViewById runs only on first inflation; recycled rows get their holder back from the
        // tag.
        if (convertView == null) {
            holder = new MakeInventoryDetailHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_make_inventory_detail_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.inventory_item_name);
            holder.systemCountView = (TextView) convertView.findViewById(R.id.inventory_item_system_count);
            holder.nowCountView = (TextView) convertView.findViewById(R.id.inventory_item_now_count);
            holder.waneView = (TextView) convertView.findViewById(R.id.inventory_item_wane);
            convertView.setTag(holder);
        } else {
            holder = (MakeInventoryDetailHolder) convertView.getTag();
        }
        MakeInventoryRecodeDetail detail = getDetailAt(position);
        holder.nameView.setText(detail.getProChName());
        // Concatenating with "" makes text from the int; an int passed to setText would be read as
        // a string resource id.
        holder.systemCountView.setText("" + detail.getQty());
        holder.nowCountView.setText("" + detail.getQty_check());
        // The sign picks color and prefix: 0 shows gray "0", 7 shows green "+7", -2 shows red "-2"
        // with the minus coming from the number.
        int adjQty = detail.getAdj_qty();
        if (adjQty == 0) { //损溢数量为0
            holder.waneView.setTextColor(ContextCompat.getColor(context, R.color.text_main_gray));
            holder.waneView.setText("0");
        } else if (adjQty > 0) {
            holder.waneView.setTextColor(ContextCompat.getColor(context, R.color.btn_green));
            holder.waneView.setText("+" + adjQty);
        } else {
            holder.waneView.setTextColor(ContextCompat.getColor(context, R.color.red_deep));
            holder.waneView.setText("" + adjQty);
        }
        return convertView;
    }

    /**
     * Holds the four text views of a row so each bind only sets text and color.
     */
    class MakeInventoryDetailHolder {
        TextView nameView;  //商品名称 分类
        TextView systemCountView;   //系统库存数
        TextView nowCountView;   //实际库存数
        TextView waneView;  //损溢数量
    }
}
