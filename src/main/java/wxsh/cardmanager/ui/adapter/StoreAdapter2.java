/*
 * Lists stores as single-line names whose text color depends on position and selection. The first
 * row always uses one fixed color. Later rows use one color when isSelected is true and another
 * when it is false. Rows are recycled through convertView with a tag-held holder, and setStores
 * replaces the list and asks for a redraw.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.util.ListUtil;

public class StoreAdapter2 extends BaseAdapter {
    private Context context;
    private List<Store> stores;

    @Override
    public Object getItem(int index) {
        return getStore(index);
    }

    public StoreAdapter2(Context context, List<Store> stores) {
        this.context = context;
        this.stores = stores;
    }

    public void setStores(List<Store> stores) {
        this.stores = stores;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ListUtil.isEmpty(stores) ? 0 : stores.size();
    }

    public Store getStore(int index) {
        // Returns null for an empty list; otherwise the index must be in range.
        return ListUtil.isEmpty(stores) ? null : stores.get(index);
    }

    class StoreViewHolder {
        /**
         * Holds the store's name.
         */
        TextView nameText; // 门店名称
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoreViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new StoreViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_poplist_item, null);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.listview_poplist_item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StoreViewHolder) convertView.getTag();
        }

        Store store = getStore(position);
        if (store != null) {
            // Position 0 ignores isSelected and always gets its own color.
            if (position == 0) {
                SpannableStringBuilder style = new SpannableStringBuilder(store.getStore_name());
                // The span covers the whole name, from 0 to its length, so the name must be
                // non-null. SPAN_EXCLUSIVE_INCLUSIVE means text added at the end would take the
                // same color.
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#0099E9")), 0, store.getStore_name().length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                viewHolder.nameText.setText(style);
            } else {
                // The selection flag is read from the Store bean on every bind, so changing it on
                // the bean and redrawing is enough to recolor the row.
                if (store.isSelected()) {
                    SpannableStringBuilder style = new SpannableStringBuilder(store.getStore_name());
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#ED3126")), 0, store.getStore_name()
                            .length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    viewHolder.nameText.setText(style);
                } else {
                    SpannableStringBuilder style = new SpannableStringBuilder(store.getStore_name());
                    style.setSpan(new ForegroundColorSpan(Color.parseColor("#1C1C1C")), 0, store.getStore_name()
                            .length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    viewHolder.nameText.setText(style);
                }
            }
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
