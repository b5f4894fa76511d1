/*
 * Shows goods as read-only rows with the name and a unit price line. getView inflates the layout
 * once per row view and caches the two TextViews in a ViewHolder in the view tag. Later binds
 * reuse them. setDatas and removePosition change the backing list and refresh, and getDatas
 * returns that same list.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;

public class TimingListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Goods> mListDatas;

    public TimingListAdapter(Context context, ArrayList<Goods> mListDatas) {
        this.context = context;
        this.mListDatas = mListDatas;
    }

    public void setDatas(ArrayList<Goods> mListDatas) {
        this.mListDatas = mListDatas;
        notifyDataSetChanged();
    }

    public ArrayList<Goods> getDatas() {
        return mListDatas;
    }

    /**
     * Removes from the caller's list in place, so any other holder of that list sees the change.
     */
    public void removePosition(int position) {
        mListDatas.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListDatas.size();
    }

    @Override
    public Goods getItem(int position) {
        return mListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_timinglist_item, null);
            mViewHolder.mIvName = (TextView) convertView.findViewById(R.id.listview_timinglist_item_name);
            mViewHolder.mTvPrice = (TextView) convertView.findViewById(R.id.listview_timinglist_item_originalprice);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Indexes the list directly, so mListDatas must be non-null and a null element simply
        // leaves the row's old text.
        Goods mGoods = mListDatas.get(position);
        if (mGoods != null) {
            mViewHolder.mIvName.setText(mGoods.getGoods_name());
            // Builds the price as yuan sign, price, the yuan character and a slash, then the unit,
            // e.g. price 30 with unit "h" shows "￥30元/h".
            mViewHolder.mTvPrice.setText("￥" + mGoods.getGoods_price() + "元/" + mGoods.getUnit_name());
        }
        return convertView;
    }

    class ViewHolder {
        TextView mIvName;
        TextView mTvPrice;
    }
}
