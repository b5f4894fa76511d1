/*
 * Shows a list of gift goods, each row with a check box, the name, the remaining usable quantity,
 * the price and minus and plus buttons around a count. The adapter keeps the caller's list by
 * reference. Removals and count changes edit that list in place and then call notifyDataSetChanged
 * to redraw. Ticking a row and changing a count are reported to the BuyGiftView by row position.
 * Counts change only on selected rows and stay between 1 and the item's mayuse_qty.
 */
package wxsh.cardmanager.ui.fragment.updata.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Recharges.Item;
import wxsh.cardmanager.ui.fragment.updata.view.BuyGiftView;

public class BuyGiftViewAdapter extends BaseAdapter {
    private Context context;
    private BuyGiftView mBaseView;
    /**
     * Shared with the caller, so edits made here and by the owner of the list show up on both
     * sides.
     */
    private List<Item> mListDatas;
    
    public BuyGiftViewAdapter(Context context, BuyGiftView baseView, List<Item> list) {
        this.mBaseView = baseView;
        this.context = context;
        this.mListDatas = list;
    }

    /**
     * Replaces the reference rather than copying, so later changes to the passed list also change
     * what is shown.
     */
    public void setDatas(List<Item> mListDatas) {
        this.mListDatas = mListDatas;
        notifyDataSetChanged();
    }
    
    /**
     * Returns the same list object, with the quantities the plus and minus buttons have written
     * into it.
     */
    public List<Item> getDatas() {
        return this.mListDatas;
    }
    
    /**
     * Rows after the removed one move up by one, so their positions, and the positions captured by
     * their click listeners, change with the next redraw.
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
    public Item getItem(int position) {
        return mListDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across removals.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        // A recycled row already carries its ViewHolder as its tag, so the views are looked up
        // only once per inflated row.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_buygiftview, null);
            
            mViewHolder.mCbSelected = (CheckBox) convertView.findViewById(R.id.listview_buygiftview_checked);
            mViewHolder.mIvName = (TextView) convertView.findViewById(R.id.listview_buygiftview_name);
            mViewHolder.mTvDesc = (TextView) convertView.findViewById(R.id.listview_buygiftview_desc);
            mViewHolder.mTvPrice = (TextView) convertView.findViewById(R.id.listview_buygiftview_price);
            mViewHolder.mIvReduce = (ImageView) convertView.findViewById(R.id.listview_buygiftview_reduce);
            mViewHolder.mTvCount = (TextView) convertView.findViewById(R.id.listview_buygiftview_count);
            mViewHolder.mIvAdd = (ImageView) convertView.findViewById(R.id.listview_buygiftview_add);
            
            convertView.setTag(mViewHolder);
        }else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field below is set again on each bind, because a recycled row still shows the
        // values of the item it held before.
        final Item mItem = mListDatas.get(position);
        if (mItem != null) {
            mViewHolder.mIvName.setText(mItem.getGoods_name());
            mViewHolder.mTvDesc.setText(String.format(context.getResources().getString(R.string.text_surplus), mItem.getMayuse_qty(), mItem.getUnit_name()));
            mViewHolder.mTvPrice.setText(String.format(context.getResources().getString(R.string.text_money), mItem.getPrice()));
            // Shows the smaller of qty and mayuse_qty: qty 5 with mayuse_qty 3 shows 3, and qty 2
            // with mayuse_qty 3 shows 2.
            if (mItem.getMayuse_qty() > mItem.getQty()) {
                mViewHolder.mTvCount.setText(String.valueOf(mItem.getQty()));
            }else {
                mViewHolder.mTvCount.setText(String.valueOf(mItem.getMayuse_qty()));
            }
            // The check box toggles itself when clicked; on the next redraw its state is reset
            // from the item's selected flag, so that flag must change for the tick to stay.
            mViewHolder.mCbSelected.setChecked(mItem.getSelected() == 1);
            // Listeners are set again on each bind so that the captured position matches the item
            // the recycled row now shows.
            mViewHolder.mCbSelected.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBaseView.itemSelected(position);
                }
            });
            mViewHolder.mIvReduce.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the item from the list at click time, so the check uses the current
                    // selected flag and quantity rather than the values at bind time.
                    if (mListDatas.get(position).getSelected() == 1) {
                        int reducecount = mListDatas.get(position).getQty();
                        // Quantity 1 is the floor; at 1 or below only a toast is shown and nothing
                        // changes.
                        if (reducecount <= 1) {
                            Toast.makeText(context, "亲，已经最少了！！", Toast.LENGTH_SHORT).show();
                        }else {
                            // Tells the BuyGiftView first, then stores the new count on the item
                            // and redraws the rows.
                            mBaseView.setCount(position, reducecount - 1);
                            mListDatas.get(position).setQty(reducecount - 1);
                            notifyDataSetChanged();
                        }
                    }
                }
            });
            mViewHolder.mIvAdd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListDatas.get(position).getSelected() == 1) {
                        int addcount = mListDatas.get(position).getQty();
                        // The step is refused when it would pass mayuse_qty: qty 3 with mayuse_qty
                        // 3 shows the toast, and qty 2 becomes 3.
                        if (addcount + 1 > mListDatas.get(position).getMayuse_qty()) {
                            Toast.makeText(context, "亲，已经超过使用数量了！！", Toast.LENGTH_SHORT).show();
                        }else {
                            mBaseView.setCount(position, addcount + 1);
                            mListDatas.get(position).setQty(addcount + 1);
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }
        return convertView;
    }
    
    class ViewHolder {
        CheckBox mCbSelected;
        TextView mIvName;
        TextView mTvDesc;
        TextView mTvPrice;
        ImageView mIvReduce;
        TextView mTvCount;
        ImageView mIvAdd;
    }
}
