/*
 * Supplies square menu cells for a grid of shop modules. Each cell shows an icon looked up from
 * the module type, the module name, and an action icon that appears only in edit mode. Cells are
 * built once per position and kept in a SparseArray; convertView is never used. setEditMode stores
 * the flag and calls notifyDataSetChanged, so every cell re-binds and updates its action icon.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ShopItem;
import wxsh.cardmanager.common.ModuleIconMapper;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.ListUtil;

public class ShopMenuAdapter extends BaseAdapter {
    private Context context;
    private boolean editMode = false;
    private List<ShopItem> items;
    private SparseArray<View> viewCache;
    /**
     * One instance is shared by every cell. Width and height are both a quarter of the screen
     * width, read once in the constructor, so a 1080-pixel-wide screen gives 270 by 270 cells.
     */
    AbsListView.LayoutParams itemLayoutParams;

    @Override
    public Object getItem(int index) {
        return getShopItem(index);
    }

    public ShopMenuAdapter(Context context, List<ShopItem> items) {
        this.items = items;
        this.context = context;

        // Square cells, a quarter of the screen width each
        itemLayoutParams = new AbsListView.LayoutParams(AppVarManager.getInstance().getScreenWidth() / 4,
                AppVarManager.getInstance().getScreenWidth() / 4);

        viewCache = new SparseArray<View>();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is read without a check.
        return items.size();
    }

    public ShopItem getShopItem(int index) {
        // Returns null when the list is empty.
        return ListUtil.isEmpty(items) ? null : items.get(index);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    class ShopMenuViewHolder {
        ImageView iconView;
        TextView textView;
        ImageView actionIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopMenuViewHolder viewHolder;
        View view = viewCache.get(position);
        if (view == null) {

            viewHolder = new ShopMenuViewHolder();
            // Inflation uses the context held by AppVarManager, while the Glide load below uses
            // the adapter's own context.
            view = LayoutInflater.from(AppVarManager.getInstance().getContext()).inflate(R.layout.menu_list_item, null);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.menu_icon);
            viewHolder.textView = (TextView) view.findViewById(R.id.menu_text);
            viewHolder.actionIcon = (ImageView) view.findViewById(R.id.menu_action);
            view.setTag(viewHolder);
            viewCache.put(position, view);
        } else {
            viewHolder = (ShopMenuViewHolder) view.getTag();
        }
        // The layout params are applied on every bind, so cached cells also carry the square size.
        view.setLayoutParams(itemLayoutParams);
        ShopItem bean = items.get(position);
        if (editMode) {
            viewHolder.actionIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.actionIcon.setVisibility(View.GONE);
        }
        // The mapper's resource id is boxed to Integer, so Glide loads it as a drawable resource.
        Glide.with(context).load(
                Integer.valueOf(ModuleIconMapper.getInstance().getIconResId(bean.getModule_type()))).into(viewHolder.iconView);
        viewHolder.textView.setText(bean.getModule_name());
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
