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

/**
 * Adapter for recharge rows whose row layout depends on the recharge type.
 */
public class ItemViewAdapter extends BaseAdapter {
    private List<ViewItem> mItems = new ArrayList<>();
    
    /**
     * Holds one type string per item in the order the items were added, so duplicates are kept.
     */
    public List<String> mViewType = new ArrayList<String>();

    public ItemViewAdapter(List<Recharges> mDatas, float disCount) {
        initViewItem(mDatas, disCount);
    }
    
    public void setDatas(List<Recharges> mDatas, float disCount) {
        initViewItem(mDatas, disCount);
        notifyDataSetChanged();
    }
    
    /**
     * Every item gets the same discount and its list index as position. Recharges of other types
     * than "001" to "003" get no type and keep the default view type.
     */
    private void initViewItem(List<Recharges> mDatas, float disCount) {
        mItems.clear();
        mViewType.clear();
        for (int i = 0; i < mDatas.size(); i++) {
            ViewItem viewItem = new ViewItem();
            viewItem.setRecharges(mDatas.get(i));
            if ("001".equals(mDatas.get(i).getType())) {
                viewItem.setType("001");
                mViewType.add("001");
                // Each type has its own fixed view type number, so rows stay apart when setDatas
                // brings the types in another order.
                viewItem.setViewType(0);
            }else if ("002".equals(mDatas.get(i).getType())) {
                viewItem.setType("002");
                mViewType.add("002");
                viewItem.setViewType(1);
            }else if ("003".equals(mDatas.get(i).getType())) {
                viewItem.setType("003");
                mViewType.add("003");
                viewItem.setViewType(2);
            }
            viewItem.setDiscount(disCount);
            viewItem.setPosition(i);
            mItems.add(viewItem);
        }
    }
    
    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public ViewItem getItem(int position) {
        return CollectionUtil.isEmpty(mItems) ? null : mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getItemViewType(int position) {
        return CollectionUtil.isEmpty(mItems) ? 0 : mItems.get(position).getViewType();
    }
    
    @Override
    public int getViewTypeCount() {
        // A ListView reads the count once, when the adapter is set, so it covers all three types,
        // also those that setDatas brings later.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view of the same view type is reused, as the list hands it back.
        ItemInterface ii = (ItemInterface)convertView;
        ViewItem item = mItems.get(position);
        ItemInterface itemView = ii != null ? ii : item.newView(AppVarManager.getInstance().getBaseContext(), null);
        // Bound again only for another item: binding resizes the row's own list, which would ask
        // for yet another layout pass on every pass.
        if (((View) itemView).getTag() != item) {
            itemView.setItemData(item);
            ((View) itemView).setTag(item);
        }
        return (View)itemView;
    }
}
