/*
 * Shows inventory-check records as read-only rows of check id, user name and display time. Each
 * row view is recycled through a holder, and every text field is rebound on each call, with null
 * values shown as empty text.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.StockBean;

public class StockAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference; this adapter offers no setter, so changes only show if this same list
     * object is changed and the view refreshed.
     */
    private List<StockBean> stocks;

    public StockAdapter(Context context, List<StockBean> stocks) {
        this.context = context;
        this.stocks = stocks;
    }

    @Override
    public int getCount() {
        return stocks.size();
    }

    @Override
    public Object getItem(int i) {
        return getStockAt(i);
    }

    public StockBean getStockAt(int position) {
        return stocks.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StockHolder holder;
        // findViewById runs only on first inflation; recycled rows get their holder back from the
        // tag.
        if (convertView == null) {
            holder = new StockHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_make_inventory_list_item, null);
            holder.orderNumView = (TextView) convertView.findViewById(R.id.inventory_item_order_num);
            holder.manView = (TextView) convertView.findViewById(R.id.inventory_item_man);
            holder.dateView = (TextView) convertView.findViewById(R.id.inventory_item_date);
            holder.moreImage = (ImageView) convertView.findViewById(R.id.inventory_item_more_img);
            convertView.setTag(holder);
        } else {
            holder = (StockHolder) convertView.getTag();
        }
        StockBean stock = getStockAt(position);
        // Each null value is swapped for an empty string so a recycled row never keeps text from
        // the record it showed before.
        holder.dateView.setText(stock.getAddTimeShow() == null ? "" : stock.getAddTimeShow());
        holder.orderNumView.setText(stock.getCheck_id() == null ? "" : stock.getCheck_id());
        holder.manView.setText(stock.getUName() == null ? "" : stock.getUName());
        return convertView;
    }

    class StockHolder {
        TextView dateView;
        TextView orderNumView;
        TextView manView;
        ImageView moreImage;
    }
}
