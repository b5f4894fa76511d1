/*
 * Adapter for a grid of ShopItem entries, shown as square cells each a quarter of the screen wide.
 * Each cell shows the item's module name, an icon picked by module type, and a toggle image chosen
 * by the item's count. Tapping a cell's top layout sends the position, a flag worked out from the
 * count, and the adapter's mode back to the owning MainAddShopActivity through setItemSelected.
 * The items list is shared with the activity and can be swapped through setItems, which also
 * redraws the grid.
 */
package wxsh.cardmanager.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ShopItem;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.view.MyCircleView;

/**
 * @ClassName         ShopItemAdapter
 * @Description	 添加首页项目的网格适配器
 */
public class ShopItemAdapter extends BaseAdapter {

    /**
     * Used both to inflate cell layouts and to receive tap callbacks through setItemSelected.
     */
    private MainAddShopActivity activity;
    private List<ShopItem> items;
    /**
     * Not read by the adapter itself; it is passed unchanged to every setItemSelected call.
     */
    private int mode;

    /**
     * item cell 的宽度和高度
     */
    AbsListView.LayoutParams itemLayoutParams;

    public ShopItemAdapter(MainAddShopActivity activity, List<ShopItem> items, int mode) {
        super();
        this.activity = activity;
        this.items = items;
        this.mode = mode;
        // One LayoutParams instance is shared by every cell. On a 1080 px wide screen each cell is
        // 270 by 270; integer division drops any remainder.
        itemLayoutParams = new AbsListView.LayoutParams(AppVarManager.getInstance().getScreenWidth() / 4,
                AppVarManager.getInstance().getScreenWidth() / 4);
    }

    /**
     * Keeps the given list reference and asks the grid to re-query count and views.
     */
    public void setItems(List<ShopItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null, because size() is called on it directly.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ShopItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;

        // Only new cells are inflated and have their subviews looked up; recycled cells reuse the
        // ViewHolder stored in their tag.
        if (view == null) {
            holder = new ViewHolder();
            // The layout is inflated without a parent, so it gets no grid layout params of its
            // own; the shared square params are set further down.
            view = LayoutInflater.from(activity).inflate(
                    R.layout.gridview_mainitem_add, null);
            holder.nameText = (TextView) view
                    .findViewById(R.id.gridview_mainitemadd_name);
            holder.iconView = (ImageView) view
                    .findViewById(R.id.gridview_mainitemadd_icon);
            holder.numView = (MyCircleView) view
                    .findViewById(R.id.gridview_mainitemadd_num);
            holder.reduceView = (ImageView) view
                    .findViewById(R.id.image_gridview_reduce);
            holder.topMatchLayout = (RelativeLayout) view.findViewById(R.id.rela_top_match);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ShopItem entry = items.get(position);
        if (entry != null) {
            // Every non-null entry hides the number badge and shows the icon and name, whatever
            // state the recycled cell was in.
            holder.numView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.drawable.gridview_line);
            holder.nameText.setText(entry.getModule_name());

            // A count of exactly 1 gets the reduce image; any other count, such as 0 or 2, gets
            // the plus image.
            if (entry.getCount() == 1) {
                holder.reduceView.setBackgroundResource(R.drawable.add_reduce);
            } else {
                holder.reduceView.setBackgroundResource(R.drawable.add_plus);
            }

            // Types "100" to "103" each load a fixed drawable URI and show the toggle image. For
            // any other type, neither the icon nor the toggle's visibility is set here.
            if ("100".equals(entry.getModule_type()))
            {
                ImageLoader.getInstance().displayImage(
                        "drawable://2131231556",
                        holder.iconView, AppVarManager.getInstance().getImageOptions());
                holder.reduceView.setVisibility(View.VISIBLE);
            } else if ("101".equals(entry.getModule_type()))
            {
                ImageLoader.getInstance().displayImage(
                        "drawable://2131231574",
                        holder.iconView, AppVarManager.getInstance().getImageOptions());
                holder.reduceView.setVisibility(View.VISIBLE);
            } else if ("102".equals(entry.getModule_type()))
            {
                ImageLoader.getInstance().displayImage(
                        "drawable://2131231568",
                        holder.iconView, AppVarManager.getInstance().getImageOptions());
                holder.reduceView.setVisibility(View.VISIBLE);
            } else if ("103".equals(entry.getModule_type()))
            {
                ImageLoader.getInstance().displayImage(
                        "drawable://2131231569",
                        holder.iconView, AppVarManager.getInstance().getImageOptions());
                holder.reduceView.setVisibility(View.VISIBLE);
            }
        }
        view.setLayoutParams(itemLayoutParams);

        // The position is stored in the view's tag so the click handler can read it back from the
        // clicked view.
        holder.topMatchLayout.setTag(position);

        holder.topMatchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The tag holds an Integer, so toString then decode gives back the same number,
                // for example 5.
                int position2 = Integer.decode(v.getTag().toString());

                // The flag passed on depends on the count at tap time. With a count of 1 the call
                // is setItemSelected(position, 1, mode); otherwise it is setItemSelected(position,
                // 0, mode).
                if (items.get(position2).getCount() == 1) {
                    activity.setItemSelected(position2, 1, mode);
                } else {
                    activity.setItemSelected(position2, 0, mode);
                }
            }
        });

        return view;
    }

    /**
     * Holds the subviews found once per inflated cell, so getView does not search for them again
     * on reuse.
     */
    class ViewHolder {
        TextView nameText;
        ImageView iconView;
        MyCircleView numView;
        ImageView reduceView;
        RelativeLayout topMatchLayout;
    }
}
