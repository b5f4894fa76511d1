/*
 * Turns each recharge entry into a ViewItem for the member screen and tags it with the member id
 * and a member view type. Each row view is built by its ViewItem through newView and filled with
 * setItemData. setDatas rebuilds every wrapper from fresh data and a member id.
 */
package wxsh.cardmanager.ui.fragment.updata.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.beans.Recharges;
import wxsh.cardmanager.ui.fragment.updata.view.ItemInterface;
import wxsh.cardmanager.ui.fragment.updata.view.ViewItem;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;

public class ItemMemberViewAdapter extends BaseAdapter {
    /**
     * Wrappers built from the recharge entries, replaced as a whole on each setDatas.
     */
    private List<ViewItem> mItems = new ArrayList<>();

    public ItemMemberViewAdapter(List<Recharges> mDatas, long vipid) {
        initViewItem(mDatas, vipid);
    }
    
    /**
     * The member id is written into the new entries before the list redraws.
     */
    public void setDatas(List<Recharges> mDatas, long vipid) {
        initViewItem(mDatas, vipid);
        notifyDataSetChanged();
    }
    
    /**
     * Clears the old wrappers so that a repeated call replaces rows instead of appending.
     */
    private void initViewItem(List<Recharges> mDatas, long vipid) {
        mItems.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            ViewItem viewItem = new ViewItem();
            // Writes vipid into the caller's own Recharges objects, not into copies.
            mDatas.get(i).setVip_id(vipid);
            viewItem.setRecharges(mDatas.get(i));
            // recharge types 001-003 map to the member view types 004-006
            if ("001".equals(mDatas.get(i).getType())) {
                viewItem.setType("004");
            }else if ("002".equals(mDatas.get(i).getType())) {
                viewItem.setType("005");
            }else if ("003".equals(mDatas.get(i).getType())) {
                viewItem.setType("006");
            }else if ("007".equals(mDatas.get(i).getType())) {
                // "007" keeps its own code; an entry of any other type gets no view type set.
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
    public ViewItem getItem(int position) {
        // Null only for an empty list; a position out of range throws.
        return CollectionUtil.isEmpty(mItems) ? null : mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemInterface ii = (ItemInterface)convertView;
        ViewItem item = mItems.get(position);
        item.setPosition(position);
        // A fresh row view is built on each call, after the item learns its position, using the
        // context from AppVarManager.
        ItemInterface itemView = item.newView(AppVarManager.getInstance().getBaseContext(), null);
        itemView.setItemData(item);
        return (View)itemView;
    }
}
