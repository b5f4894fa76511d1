/*
 * Fills the rows of a member search list from Vips beans, recycling rows through convertView with
 * a holder stored in the view tag. Each bind copies phone, name, plate, card number and memo, and
 * shows the deposit icon when isDeposit is true. Two caller-set flags then shape the row.
 * showFrozen lets the frozen label appear for members whose is_freeze is 1. selectMode swaps the
 * trailing arrow icon for a checkbox that mirrors is_selected. Neither setter calls
 * notifyDataSetChanged, so a flag change shows only after the list next re-binds its rows.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.util.ListUtil;

public class MemberSearchAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Vips> members;
    /**
     * While false, the frozen label stays hidden whatever is_freeze holds.
     */
    private boolean showFrozen;
    /**
     * While true, each row shows a checkbox instead of the more icon.
     */
    private boolean selectMode;

    @Override
    public Object getItem(int location) {
        return getMember(location);
    }

    public MemberSearchAdapter(Context context, ArrayList<Vips> members) {
        this.context = context;
        this.members = members;
    }

    public void setShowFrozen(boolean showFrozen) {
        this.showFrozen = showFrozen;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public int getCount() {
        return ListUtil.isEmpty(members) ? 0 : members.size();
    }

    public Vips getMember(int index) {
        // Returns null when the list is empty; otherwise the index must be in range.
        return ListUtil.isEmpty(members) ? null : members.get(index);
    }

    @Override
    public int getViewTypeCount() {
        // Always two view types, frozen and other, whatever the list holds, since the list
        // reads this count only once when the adapter is set.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (!ListUtil.isEmpty(members)) {
            // Frozen members (is_freeze 1) and all others are recycled as separate kinds of row.
            return getMember(position).getIs_freeze() == 1 ? 1 : 0;
        }
        return super.getItemViewType(position);
    }

    class MemberSearchViewHolder {
        TextView phoneText;
        TextView nameText;
        TextView licensePlateText;
        TextView cardNumberText;
        TextView remarkText;
        ImageView depositIcon;
        TextView frozenText;
        ImageView moreIcon;
        CheckBox checkBox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberSearchViewHolder holder;

        // Child views are looked up only when a row is first inflated. Recycled rows get them back
        // from the tag instead of calling findViewById again.
        if (convertView == null) {
            holder = new MemberSearchViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_memberfuzzysearch_item, null);
            holder.phoneText = (TextView) convertView.findViewById(R.id.listview_memberfuzzysearch_item_phone);
            holder.nameText = (TextView) convertView.findViewById(R.id.listview_memberfuzzysearch_item_name);
            holder.licensePlateText = (TextView) convertView
                    .findViewById(R.id.listview_memberfuzzysearch_item_licenseplate);
            holder.cardNumberText = (TextView) convertView.findViewById(R.id.listview_memberfuzzysearch_item_cardnumber);
            holder.remarkText = (TextView) convertView.findViewById(R.id.listview_memberfuzzysearch_item_remark);
            holder.depositIcon = (ImageView) convertView.findViewById(R.id.listview_memberfuzzysearch_item_deposit);
            holder.frozenText = (TextView) convertView.findViewById(R.id.listview_memberfuzzysearch_item_frozen);
            holder.moreIcon = (ImageView) convertView.findViewById(R.id.listview_memberfuzzysearch_item_more);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.listview_memberfuzzysearch_item_checked);
            convertView.setTag(holder);
        } else {
            holder = (MemberSearchViewHolder) convertView.getTag();
        }

        Vips bean = getMember(position);
        if (bean != null) {
            holder.phoneText.setText(bean.getPhone());
            holder.nameText.setText(bean.getMember_name());
            holder.licensePlateText.setText(bean.getCar_no());
            holder.cardNumberText.setText(bean.getCard_no());
            holder.remarkText.setText(bean.getMemo());
            // Every visibility is set in both branches because a recycled row still carries the
            // state of the member it showed before.
            if (bean.isDeposit()) {
                holder.depositIcon.setVisibility(View.VISIBLE);
            } else {
                holder.depositIcon.setVisibility(View.GONE);
            }
            if (showFrozen) {
                if (bean.getIs_freeze() == 1) {
                    holder.frozenText.setVisibility(View.VISIBLE);
                } else {
                    holder.frozenText.setVisibility(View.GONE);
                }
            } else {
                holder.frozenText.setVisibility(View.GONE);
            }

            if (selectMode) {
                holder.moreIcon.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(bean.getIs_selected() == 1);
                // The checkbox is not clickable, so it does not consume taps and only reflects
                // is_selected. A selection change has to be made on the Vips bean and then
                // re-bound.
                holder.checkBox.setClickable(false);
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.moreIcon.setVisibility(View.VISIBLE);
            }

        }

        return convertView;
    }

    @Override
    public long getItemId(int location) {
        return location;
    }
}
