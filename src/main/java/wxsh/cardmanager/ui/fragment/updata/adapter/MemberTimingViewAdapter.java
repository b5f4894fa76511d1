/*
 * Shows timed offers for a member, each row with just the name and the price. Rows reuse recycled
 * views through a ViewHolder kept as the view's tag, and setDatas replaces the list and redraws.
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

public class MemberTimingViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; getDatas returns this same list.
     */
    private List<Item> mListDatas;

    public MemberTimingViewAdapter(Context context, List<Item> list) {
        this.context = context;
        this.mListDatas = list;
    }

    /**
     * Replaces the list reference, with no copy, and redraws.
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
        // A row is inflated only when no recycled view is given; a reused row brings its holder as
        // its tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_membertimingview, null);

            mViewHolder.mIvName = (TextView) convertView.findViewById(R.id.listview_membertimingview_name);
            mViewHolder.mTvPrice = (TextView) convertView.findViewById(R.id.listview_membertimingview_price);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Read straight from the list, so a position out of range throws.
        Item mItem = mListDatas.get(position);
        if (mItem != null) {
            mViewHolder.mIvName.setText(mItem.getGoods_name());
            // The price is formatted with the text_money string, the same string the other member
            // adapters use.
            mViewHolder.mTvPrice.setText(String.format(context.getResources().getString(R.string.text_money),
                    mItem.getPrice()));
        }
        return convertView;
    }

    class ViewHolder {
        TextView mIvName;
        TextView mTvPrice;
    }
}
