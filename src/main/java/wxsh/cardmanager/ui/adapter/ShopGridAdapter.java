/*
 * Supplies the main grid of shop modules. Each square cell shows a name, an icon resource from
 * ModuleIconMapper loaded with Glide, an optional red count badge and an optional remove button.
 * Cells are cached per position in a SparseArray instead of recycled through convertView, but
 * every getView rebinds from items, so a cell always shows the item now at its position. As a
 * ShopItemsListener it reorders items in place on a move and notifies the registered
 * OnShopItemsChangedListener. On a selection it calls MainActivity.handleBack, and the remove
 * button asks MainActivity to remove the item at its position.
 */
package wxsh.cardmanager.ui.adapter;

import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ShopItem;
import wxsh.cardmanager.module.ModuleIconMapper;
import wxsh.cardmanager.ui.MainActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.view.MyCircleView;

public class ShopGridAdapter extends BaseAdapter implements ShopItemsListener {

    private MainActivity activity;
    private ArrayList<ShopItem> items;
    AbsListView.LayoutParams itemLayoutParams;
    private OnShopItemsChangedListener itemsListener;
    private SparseArray<View> viewCache ;
    /**
     * -1 means nothing is selected. onItemSelected stores the last position other than -1 here.
     */
    private int selectedPosition = -1;

    public ShopGridAdapter(MainActivity activity, ArrayList<ShopItem> items) {
        super();
        this.activity = activity;
        this.items = items;
        itemLayoutParams = new  AbsListView.LayoutParams(
                AppVarManager.getInstance().getScreenWidth()/4, AppVarManager.getInstance().getScreenWidth()/4);
        viewCache = new  SparseArray<View>();
    }

    public void setItemsListener(OnShopItemsChangedListener listener) {
        this.itemsListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getShopItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ShopItem getShopItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Keyed by position, so each position keeps the cell first inflated for it, and that
        // cell's tag holds its holder.
        View view = viewCache.get(position);
        ShopItemHolder holder;
        if (view == null) {
            holder = new ShopItemHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.gridview_mainitem, null);
            holder.nameText = (TextView) view.findViewById(R.id.gridview_mainitem_name);
            holder.iconView = (ImageView) view.findViewById(R.id.gridview_mainitem_icon);
            holder.numView = (MyCircleView) view.findViewById(R.id.gridview_mainitem_num);
            holder.rootLayout = (RelativeLayout) view.findViewById(R.id.rela_gridview);
            holder.selectIconView= (ImageView) view.findViewById(R.id.image_gridview_item);
            view.setTag(holder);
            viewCache.put(position,view);
        } else {
            holder = (ShopItemHolder) view.getTag();
        }
        ShopItem item = items.get(position);
        holder.numView.setVisibility(View.GONE);
        holder.iconView.setVisibility(View.VISIBLE);
        holder.nameText.setVisibility(View.VISIBLE);
        view.setBackgroundResource(R.drawable.gridview_line);
        holder.nameText.setText(item.getModule_name());
        // A badge appears only for a nonzero count on types 402, 101 or 102. A count of 0 keeps
        // the badge hidden by the reset above.
        if (item.getCount() != 0) {
            if ("402".equals(item.getModule_type()) || "101".equals(item.getModule_type()) || "102".equals(item.getModule_type())) {
                // White text and border on a red circle.
                holder.numView.setTextColor(Color.WHITE);
                holder.numView.setCircleColor(Color.parseColor("#CB2920"));
                holder.numView.setSideColor(Color.WHITE);
                holder.numView.setVisibility(View.VISIBLE);
                holder.numView.setText(String.valueOf(item.getCount()));
            } else {
                holder.numView.setVisibility(View.GONE);
            }

        }
        // A bdcode of "1" shows the remove icon and any other non-empty value hides it. An empty
        // bdcode leaves the icon as the cached cell last had it.
        if(!StringUtils.isEmpty(item.getBdcode())){
            if(item.getBdcode().equals("1")){
                holder.selectIconView.setVisibility(View.VISIBLE);
            }else{
                holder.selectIconView.setVisibility(View.GONE);
            }
        }
        Glide.with(activity).load(ModuleIconMapper.getInstance().getIconRes(item.getModule_type())).into(holder.iconView);
        view.setLayoutParams(itemLayoutParams);

        // The tag tells the click handler which position the cell was bound for.
        holder.selectIconView.setTag(position);

        holder.selectIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = Integer.decode(v.getTag().toString());
                activity.removeShopItem(position);
            }
        });
        return view;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The last item is pinned: a move that starts from it or ends on it does nothing. With
        // five items, any move from index 4 or to index 4 is ignored.
        if (fromPosition == items.size() - 1 || toPosition == items.size() - 1) {
            return;
        }
        // Setting bdcode to "0" makes the next bind hide the remove icon on the moved item.
        items.get(fromPosition).setBdcode("0");
        ShopItem item = items.get(fromPosition);
        // Adjacent swaps shift the item one step at a time. Moving from 1 to 3 in [A,B,C,D,E]
        // swaps 1 and 2, then 2 and 3, giving [A,C,D,B,E]: B is now at 3 and C and D each move up
        // one.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else if (fromPosition > toPosition) {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        items.set(toPosition, item);
        // The listener receives the same list object that was reordered in place.
        if (itemsListener != null) {
            itemsListener.onItemsChanged(items);
        }
    }

    @Override
    public void onItemSelected(int position) {
        // A position of -1 is ignored, so neither the stored position nor the activity is touched.
        if (position == -1)
            return;
        selectedPosition = position;
        activity.handleBack();
    }

    public interface OnShopItemsChangedListener {
        void onItemsChanged(ArrayList<ShopItem> items);
    }

    class ShopItemHolder {
        RelativeLayout rootLayout;
        TextView nameText;
        ImageView iconView;
        MyCircleView numView;
        ImageView selectIconView;
    }
}
