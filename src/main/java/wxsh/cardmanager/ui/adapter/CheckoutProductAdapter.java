/*
 * Binds each Goods of a checkout list to a row with name, count, unit price and discount, plus
 * minus and plus controls. The adapter keeps no counts of its own. Taps go to the hosting screen,
 * which must be exactly CheckoutDemoActivity or CheckoutDemoFoodAccountActivity, through
 * removeGoods, reduceGoods, addGoods or selectGoods, each given the row position and a step of 1.
 * That screen changes the Goods and passes the list back through setGoods, which redraws the rows.
 * A null or empty list gives zero rows.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.ui.CheckoutDemoActivity;
import wxsh.cardmanager.ui.food_accounts.CheckoutDemoFoodAccountActivity;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.StringUtils;

/**
 * 买单产品的adapter
 */
public class CheckoutProductAdapter extends BaseAdapter {

    /**
     * The click handlers read count and selection from this list by position, so it must hold what
     * the hosting screen last passed in.
     */
    private List<Goods> goods;
    /**
     * Used to inflate rows and show toasts. The click handlers also cast it to one of the two
     * checkout screens.
     */
    private Context context;

    public CheckoutProductAdapter(Context context, List<Goods> goods) {
        this.context = context;
        this.goods = goods;
    }

    /**
     * Swaps in the whole list and redraws. Changed counts only become visible through this call.
     */
    public void setGoods(List<Goods> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list counts as no rows, so the list view never asks for a position.
        return ListUtil.isEmpty(goods) ? 0 : goods.size();
    }

    public Goods getGoodsAt(int position) {
        // Returns null for a null or empty list instead of throwing.
        return ListUtil.isEmpty(goods) ? null : goods.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getGoodsAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheckoutProductViewHolder holder = null;
        if (convertView == null) {
            holder = new CheckoutProductViewHolder();
            // Inflated only when no recycled row is offered. The holder is stored as the tag, so
            // later binds skip the six findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_checkoutproductnumber_item, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.listview_checkoutproductnumber_item_name);
            holder.countView = (TextView) convertView.findViewById(R.id.listview_checkoutproductnumber_item_count);
            holder.priceView = (TextView) convertView.findViewById(R.id.listview_checkoutproductnumber_item_productprice);
            holder.discountView = (TextView) convertView.findViewById(R.id.listview_checkoutproductnumber_item_discount);
            holder.reduceButton = (TextView) convertView.findViewById(R.id.listview_checkoutnumber_item_reduce);
            holder.addButton = (TextView) convertView.findViewById(R.id.listview_checkoutnumber_item_add);

            convertView.setTag(holder);
        } else {
            holder = (CheckoutProductViewHolder) convertView.getTag();
        }

        final Goods product = getGoodsAt(position);
        if (product !=null){
            holder.nameView.setText(product.getGoods_name());
            holder.countView.setText(String.valueOf(product.getCount()));
            // Price text is the formatted amount, then "元/", then the unit. For a price of 12 with
            // unit 杯, it reads formatMoney(12) followed by 元/杯.
            holder.priceView.setText(StringUtils.formatMoney(product.getGoods_price())+"元/"+product.getUnit_name());
            holder.discountView.setText(StringUtils.formatDiscount(product.getDiscount())+"折");
        }

        //减少
        holder.reduceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Minus acts only on selected goods (Is_Selected of 1) with a count above zero. A
                // count of 1 asks the screen to remove the goods. A larger count, say 5, asks it
                // to reduce by 1, to 4. A tap on unselected goods or a count of 0 does nothing.
                // The listener is rebuilt on every bind, so a recycled row reports its current
                // position.
                if (goods.get(position).getIs_Selected() == 1) {
                    int count_ = goods.get(position).getCount();
                    if (count_ > 0) {
                        if (count_ <= 1) {
                            // The host is matched by exact runtime class name. Any other Context,
                            // including a subclass of either screen, receives no call.
                            if (context.getClass().getName().equals(CheckoutDemoActivity.class.getName())) {
                                ((CheckoutDemoActivity) context).removeGoods(position, 1);
                            } else if (context.getClass().getName().equals(CheckoutDemoFoodAccountActivity.class.getName())) {
                                ((CheckoutDemoFoodAccountActivity) context).removeGoods(position, 1);
                            }
                        } else {
                            if (context.getClass().getName().equals(CheckoutDemoActivity.class.getName())) {
                                ((CheckoutDemoActivity) context).reduceGoods(position, 1);
                            } else if (context.getClass().getName().equals(CheckoutDemoFoodAccountActivity.class.getName())) {
                                ((CheckoutDemoFoodAccountActivity) context).reduceGoods(position, 1);
                            }
                        }
                    }
                }
            }
        });

        //增加
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On selected goods, plus adds 1 unless the count is already 99999 or more. In
                // that case a toast is shown and nothing changes.
                if (goods.get(position).getIs_Selected() == 1) {
                    if (goods.get(position).getCount() >= 99999) {
                        Toast.makeText(context, "亲，最多设置 99999 ！！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (context.getClass().getName().equals(CheckoutDemoActivity.class.getName())) {
                        ((CheckoutDemoActivity) context).addGoods(position, 1);
                    } else if (context.getClass().getName().equals(CheckoutDemoFoodAccountActivity.class.getName())) {
                        ((CheckoutDemoFoodAccountActivity) context).addGoods(position, 1);
                    }
                } else {
                    // On unselected goods, plus asks the screen to select them, passing the tapped
                    // view with a step of 1.
                    if (context.getClass().getName().equals(CheckoutDemoActivity.class.getName())) {
                        ((CheckoutDemoActivity) context).selectGoods(position, view, 1);
                    } else if (context.getClass().getName().equals(CheckoutDemoFoodAccountActivity.class.getName())) {
                        ((CheckoutDemoFoodAccountActivity) context).selectGoods(position, view, 1);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Caches a row's six views. reduceButton and addButton are TextViews used as tap targets.
     */
    class CheckoutProductViewHolder {
        TextView nameView;
        TextView countView;
        TextView priceView;
        TextView discountView;
        TextView reduceButton;
        TextView addButton;
    }
}
