/*
 * Shows the gift goods a member can buy, read-only, each row with the name, the remaining usable
 * quantity and the price. Rows reuse recycled views through a ViewHolder kept as the view's tag.
 */
package wxsh.cardmanager.ui.fragment.updata.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Recharges.Item;

public class MemberBuyGiftViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; getDatas returns this same list.
     */
    private List<Item> mListDatas;

    public MemberBuyGiftViewAdapter(Context context, List<Item> list) {
        this.context = context;
        this.mListDatas = list;
    }

    /**
     * Replaces the list reference and redraws; the list is not copied.
     */
    public void setDatas(List<Item> mListDatas) {
        this.mListDatas = mListDatas;
        notifyDataSetChanged();
    }

    public List<Item> getDatas() {
        return this.mListDatas;
    }

    @Override
    public int getCount() {
        return mListDatas.size();
    }

    @Override
    public Item getItem(int position) {
        return mListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // A new row is inflated only when no recycled view is offered; otherwise its tagged holder
        // is reused.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_memberbuygiftview, null);

            mViewHolder.mIvName = (TextView) convertView.findViewById(R.id.listview_memberbuygiftview_name);
            mViewHolder.mTvDesc = (TextView) convertView.findViewById(R.id.listview_memberbuygiftview_desc);
            mViewHolder.mTvPrice = (TextView) convertView.findViewById(R.id.listview_memberbuygiftview_price);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Read straight from the list, so an index past its end throws.
        Item mItem = mListDatas.get(position);
        if (mItem != null) {
            mViewHolder.mIvName.setText(mItem.getGoods_name());
            // The text_surplus string is filled with mayuse_qty and then the unit name, in that
            // order, so the format must take those two values.
            mViewHolder.mTvDesc.setText(String.format(context.getResources().getString(R.string.text_surplus),
                    mItem.getMayuse_qty(), mItem.getUnit_name()));
            mViewHolder.mTvPrice.setText(String.format(context.getResources().getString(R.string.text_money),
                    mItem.getPrice()));
        }
        return convertView;
    }

    class ViewHolder {
        TextView mIvName;
        TextView mTvDesc;
        TextView mTvPrice;
    }
}
