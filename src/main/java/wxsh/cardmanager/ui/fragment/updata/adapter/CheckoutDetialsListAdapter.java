/*
 * Lists the items of an order, one row each, with the name, an optional note line, the quantity
 * and the line total. The list is held by reference and replaced as a whole by setDatas.
 */
package wxsh.cardmanager.ui.fragment.updata.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Order.Item;

public class CheckoutDetialsListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's order items, read on every bind.
     */
    private List<Item> mDatas;
    
    public CheckoutDetialsListAdapter(Context context, List<Item> datas) {
        this.context = context;
        this.mDatas = datas;
    }
    
    /**
     * Swaps in a new list and redraws; the list is used as given, not copied.
     */
    public void setDatas(List<Item> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Item getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_checkoutdetialslist_item, null);
            
            mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_checkoutdetialslist_item_name);
            mViewHolder.mTvNameDesc = (TextView) convertView.findViewById(R.id.listview_checkoutdetialslist_item_desc);
            mViewHolder.mTvCount = (TextView) convertView.findViewById(R.id.listview_checkoutdetialslist_item_count);
            mViewHolder.mTvMoney = (TextView) convertView.findViewById(R.id.listview_checkoutdetialslist_item_totalmoney);
            
            convertView.setTag(mViewHolder);
        }else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Goes through getItem, which reads straight from the list, so a position past the end
        // throws.
        Item mItem = getItem(position);
        if (mItem != null) {
            mViewHolder.mTvName.setText(mItem.getGoods_name());
            // The note line shows only for type "001" items whose price is 0. It is hidden again
            // otherwise, because recycled rows may still have it shown.
            if ("001".equals(mItem.getType()) && mItem.getPrice() == 0) {
                mViewHolder.mTvNameDesc.setVisibility(View.VISIBLE);
            }else {
                mViewHolder.mTvNameDesc.setVisibility(View.GONE);
            }
            // Quantity 3 is shown as "x 3".
            mViewHolder.mTvCount.setText("x " + String.valueOf(mItem.getQty()));
            // The total is price times quantity, worked out at bind time and not taken from the
            // item, so price 12 and quantity 3 show 36 after the ￥ sign.
            mViewHolder.mTvMoney.setText("￥" + String.valueOf(mItem.getPrice() * mItem.getQty()));
        }
        return convertView;
    }
    
    class ViewHolder {
        TextView mTvName;
        TextView mTvNameDesc;
        TextView mTvCount;
        TextView mTvMoney;
    }
}
