/*
 * Lists a group's stores. Each row has an image loaded by Universal Image Loader, a name, a phone
 * number and a net balance. The balance is worked out per row from the store's loan and borrow
 * amounts. The list is swapped through setStores and may be null or empty. The display options are
 * fixed at construction and used for every image.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.GroupStore;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.MoneyUtil;
import wxsh.cardmanager.util.StringUtils;

/**
 * 集团管理的商家列表
 */
public class GroupStoreAdapter extends BaseAdapter {

    private List<GroupStore> stores;
    private Context context;
    /**
     * Passed unchanged to every displayImage call, so image behaviour follows the caller's
     * settings.
     */
    private DisplayImageOptions displayOptions;

    public GroupStoreAdapter(Context context, List<GroupStore> stores, DisplayImageOptions displayOptions) {
        this.context = context;
        this.stores = stores;
        this.displayOptions = displayOptions;
    }

    public void setStores(List<GroupStore> stores) {
        this.stores = stores;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        return ListUtil.isEmpty(stores) ? 0 : stores.size();
    }

    public GroupStore getStoreAt(int position) {
        // Returns null for a null or empty list.
        return ListUtil.isEmpty(stores) ? null : stores.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getStoreAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupStoreViewHolder holder = null;
        if (convertView == null) {
            holder = new GroupStoreViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_store_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.listview_store_item_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.listview_store_item_name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.listview_store_item_desc);
            holder.moneyView = (TextView) convertView.findViewById(R.id.listview_store_item_money);

            convertView.setTag(holder);
        } else {
            holder = (GroupStoreViewHolder) convertView.getTag();
        }

        GroupStore store = getStoreAt(position);
        if (store !=null){
            // Called on every bind, so a recycled ImageView is pointed at the current store's
            // image.
            ImageLoader.getInstance().displayImage(store.getStore_img(), holder.imageView, displayOptions);
            holder.nameView.setText(store.getStore_name());
            // The row's desc view holds the store phone.
            holder.phoneView.setText(store.getStore_phone());

            //我的借款 - 商家借款
            double money = store.getLoanMoney() - store.getBorrowMoney();
            // Net balance is getLoanMoney minus getBorrowMoney, passed through MoneyUtil.round
            // with 2 places before formatting. Loan 500 and borrow 120.5 give 379.5. When borrow
            // is larger the figure is negative: 100 - 250 = -150.
            holder.moneyView.setText(StringUtils.formatMoney(MoneyUtil.round(money,2)));
        }

        return convertView;
    }

    class GroupStoreViewHolder {
        ImageView imageView;
        TextView nameView;
        TextView phoneView;
        TextView moneyView;
    }
}
