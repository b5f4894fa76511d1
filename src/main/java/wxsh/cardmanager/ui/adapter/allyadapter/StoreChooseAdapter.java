/*
 * A RecyclerView adapter for picking alliance stores with checkboxes. Selection is kept in two
 * places that move together: the selectedStoreIds set and each AllyFriend's selectedInAlly flag.
 * The checkbox listener updates both and reports the new count to the AllyStoreSelectListener.
 * selectAll sets both for every store and rebinds all rows, and isAllSelected compares the set
 * size with the list size.
 */
package wxsh.cardmanager.ui.adapter.allyadapter;

import android.content.Context;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.alliance.AllyFriend;
import wxsh.cardmanager.view.alliance.AllianceLogoTransform;

public class StoreChooseAdapter extends RecyclerView.Adapter<StoreViewHolder> {
    private Context context;
    private List<AllyFriend> stores;
    /**
     * ArraySet ignores duplicates, so checking a store whose id is already in the set does not
     * raise the count.
     */
    private ArraySet<String> selectedStoreIds = new ArraySet<>();
    /**
     * May be null; it is checked before each call.
     */
    private StoreAdapter.AllyStoreSelectListener checkListener;
    public StoreChooseAdapter(Context context, List<AllyFriend> list, StoreAdapter.AllyStoreSelectListener listener) {
        this.context = context;
        this.stores = list;
        checkListener = listener;
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStoreHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(StoreViewHolder holder, int position) {
        bindStore(holder, position);
    }

    /**
     * inflate uses attachToRoot false because RecyclerView attaches item views itself.
     */
    public StoreViewHolder createStoreHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listview_ally_coupons_choose_store_item, parent, false);
        return new StoreViewHolder(view);
    }

    public void bindStore(StoreViewHolder holder, int position) {
        final AllyFriend friend = stores.get(position);
        if (friend != null) {
            Glide.with(context).load(friend.getStore_img_url())
                    .transform(AllianceLogoTransform.createForStore(context, friend.getStore_name()))
                    .into(holder.logoView);
            holder.nameView.setText(friend.getStore_name());
            holder.addressView.setText(friend.getStore_address());
            getLogoRes(position);
            Glide.with(context).load(friend.getStore_img_url())
                    .transform(AllianceLogoTransform.createForStore(context, friend.getStore_name()))
                    .into(holder.logoView);
            // The listener is replaced before setChecked runs, so restoring a recycled checkbox
            // acts on this friend and not on the one the holder showed before. If the state
            // changes, the listener also brings the set and the count in line with the model.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        selectedStoreIds.add(friend.getStore_id());
                        friend.setSelectedInAlly(true);
                    } else {
                        selectedStoreIds.remove(friend.getStore_id());
                        friend.setSelectedInAlly(false);
                    }
                    if (checkListener!=null){
                        checkListener.onCheckChanged(selectedStoreIds.size());
                    }
                }
            });
            // Restores the check state from the model flag, so it survives scrolling and
            // selectAll.
            holder.checkBox.setChecked(friend.isSelectedInAlly());
        }
    }

    public boolean isAllSelected() {
        // With 3 stores and 3 selected ids this is true; an empty list with an empty set is also
        // true.
        return selectedStoreIds.size() == stores.size();
    }

    public void selectAll(boolean selectAll) {
        if (selectAll) {
            selectAllStores();
        } else {
            clearSelection();
        }
    }

    private void selectAllStores() {
        // The set is cleared before refilling, so its size ends up equal to the number of distinct
        // store ids.
        selectedStoreIds.clear();
        for (AllyFriend store : stores) {
            store.setSelectedInAlly(true);
            selectedStoreIds.add(String.valueOf(store.getStore_id()));
        }
        // Rebinding applies the new flags to the checkboxes of the rows on screen.
        notifyDataSetChanged();
    }

    private void clearSelection() {
        selectedStoreIds.clear();
        for (AllyFriend store : stores) {
            store.setSelectedInAlly(false);
        }
        notifyDataSetChanged();
    }

    private int getLogoRes(final int cur) {
        // Position mod 5 chooses a color drawable; position 7 gives 2, which is red.
        switch (cur % 5) {
            case 0:
                return R.drawable.store_logo_blue;
            case 1:
                return R.drawable.store_logo_light_blue;
            case 2:
                return R.drawable.store_logo_red;
            case 3:
                return R.drawable.store_logo_oranger;
            default:
                return R.drawable.store_logo_green;
        }
    }
}

/**
 * Caches the four views of a store row once at creation, for use by bindStore.
 */
class StoreViewHolder extends RecyclerView.ViewHolder {
    ImageView logoView;
    TextView nameView;
    TextView addressView;
    CheckBox checkBox;

    public StoreViewHolder(View itemView) {
        super(itemView);
        logoView = (ImageView) itemView.findViewById(R.id.ally_item_logo);
        nameView = (TextView) itemView.findViewById(R.id.ally_item_name);
        addressView = (TextView) itemView.findViewById(R.id.ally_item_address);
        checkBox = (CheckBox) itemView.findViewById(R.id.ally_item_check);
    }
}
