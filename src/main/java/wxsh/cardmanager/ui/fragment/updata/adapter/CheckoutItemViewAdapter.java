/*
 * Wraps each order in a CheckoutViewItem that carries the order and, for the known order types,
 * that type. Each row view is built by the item itself through newView and then filled with
 * setItemData. setDatas rebuilds the whole wrapper list from new orders.
 */
package wxsh.cardmanager.ui.fragment.updata.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.beans.Order;
import wxsh.cardmanager.ui.fragment.updata.view.CheckoutItemInterface;
import wxsh.cardmanager.ui.fragment.updata.view.CheckoutViewItem;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;

public class CheckoutItemViewAdapter extends BaseAdapter {
    /**
     * The adapter's own wrapper list, rebuilt from the orders on every setDatas.
     */
    private List<CheckoutViewItem> mItems = new ArrayList<>();

    public CheckoutItemViewAdapter(List<Order> mDatas) {
        initViewItem(mDatas);
    }
    
    /**
     * Rebuilds the wrappers before notifying, so the list redraws from the new orders.
     */
    public void setDatas(List<Order> mDatas) {
        initViewItem(mDatas);
        notifyDataSetChanged();
    }
    
    /**
     * Cleared first so that a repeated call replaces the rows instead of adding to them.
     */
    private void initViewItem(List<Order> mDatas) {
        mItems.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            CheckoutViewItem viewItem = new CheckoutViewItem();
            viewItem.setOrder(mDatas.get(i));
            // Only "001", "002", "003" and "007" are copied as the type; for an order of any other
            // type no type is set on its wrapper.
            if ("001".equals(mDatas.get(i).getOrder_type())) {
                viewItem.setType("001");
            }else if ("002".equals(mDatas.get(i).getOrder_type())) {
                viewItem.setType("002");
            }else if ("003".equals(mDatas.get(i).getOrder_type())) {
                viewItem.setType("003");
            }else if ("007".equals(mDatas.get(i).getOrder_type())) {
                viewItem.setType("007");
            }
            mItems.add(viewItem);
        }
    }
    
    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public CheckoutViewItem getItem(int position) {
        // Gives null only when there are no items at all; otherwise a position out of range throws
        // from the list.
        return CollectionUtil.isEmpty(mItems) ? null : mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckoutItemInterface cii = (CheckoutItemInterface)convertView;
        CheckoutViewItem item = mItems.get(position);
        // The position is stored on the item before its view is built, so the view can read which
        // row it is in.
        item.setPosition(position);
        // A new row view is built on every call, using the context from AppVarManager rather than
        // the parent's.
        CheckoutItemInterface itemView = item.newView(AppVarManager.getInstance().getBaseContext(), null);
        itemView.setItemData(item);
        return (View)itemView;
    }
}
