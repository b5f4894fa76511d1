/*
 * Lists products in an inventory check, one row each with name, system quantity, counted quantity
 * and the adjustment quantity colored by sign, with a delete control per row. The list passed in
 * is kept by reference, so deleting a row removes the product from that same list object and then
 * refreshes the view.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.inventorymodel.ProductBean;

public class ProductAdapter extends BaseAdapter {

    private Context context;

    /**
     * The caller's list object itself; the delete listener removes entries from it.
     */
    private List<ProductBean> products;

    public ProductAdapter(Context context, List<ProductBean> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int i) {
        return getProductAt(i);
    }

    public ProductBean getProductAt(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so it shifts for every later row when a row is deleted.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductHolder holder;
        // findViewById runs only on first inflation; recycled rows get their holder back from the
        // tag.
        if (convertView == null) {
            holder = new ProductHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_make_inventory_add_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.inventory_item_name);
            holder.systemCountView = (TextView) convertView.findViewById(R.id.inventory_item_system_count);
            holder.nowCountView = (TextView) convertView.findViewById(R.id.inventory_item_now_count);
            holder.waneView = (TextView) convertView.findViewById(R.id.inventory_item_wane);
            holder.deleteView = (LinearLayout) convertView.findViewById(R.id.inventory_item_delete);
            convertView.setTag(holder);
        } else {
            holder = (ProductHolder) convertView.getTag();
        }
        ProductBean product = products.get(position);
        holder.nameView.setText(product.getGoods_name());
        // Concatenating with "" turns the int into text; passing an int straight to setText would
        // be taken as a string resource id.
        holder.systemCountView.setText("" + product.getQty());
        holder.nowCountView.setText("" + product.getQty_check());
        // The sign picks color and prefix: 0 shows gray "0", 5 shows green "+5", -3 shows red "-3"
        // with the minus coming from the number itself.
        int adjQty = product.getAdj_qty();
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
        // A new listener is set on every bind, so it holds the position of the row as last bound;
        // removing it shifts later products down by one before the refresh rebinds all rows.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                products.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ProductHolder {
        TextView nameView;  //商品名称 分类
        TextView systemCountView;   //系统库存数
        TextView nowCountView;   //实际库存数
        TextView waneView;  //损溢数量
        LinearLayout deleteView;
    }
}
