/*
 * Binds order Item entries to rows showing goods name, quantity and price, using the
 * recharge-details row layout. Rows are recycled through a ViewHolder kept in each row's tag.
 * setDatas swaps the list and calls notifyDataSetChanged so the list redraws right away.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Order.Item;

/**
 * 消费记录的适配器
 * @ClassName: ConsumDetialsAdapter 
 *
 */
public class ConsumDetialsAdapter extends BaseAdapter{
    private Context context;
    /**
     * Must not be null, because getCount calls size() on it.
     */
    private List<Item> mDatas;//订单数据集合
    
    /**
     * 构造函数，接收当前上下文和数据集合
     * 
     * @param context
     * @param mDatas
     */
    public ConsumDetialsAdapter(Context context, List<Item> mDatas) {
        super();
        this.context = context;
        this.mDatas = mDatas;
    }
    
    public void setDatas(List<Item> mDatas) {
        this.mDatas = mDatas;
        // Tells the attached list view to requery the count and rebind the visible rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Item getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if(convertView == null){
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_rechargedetialslist_item, null);
            mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_rechargedetialslist_item_name);
            mViewHolder.mTvCount = (TextView) convertView.findViewById(R.id.listview_rechargedetialslist_item_count);
            mViewHolder.mTvMoney = (TextView) convertView.findViewById(R.id.listview_rechargedetialslist_item_totalmoney);
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder  = (ViewHolder) convertView.getTag();
        }
        Item mItem= getItem(position);
        // A null item skips binding, so a recycled row keeps its previous text.
        if(mItem != null){
            mViewHolder.mTvName.setText(mItem.getGoods_name());
            // Converted with String.valueOf so the number shows as text; an int passed straight to
            // setText would be looked up as a string resource id.
            mViewHolder.mTvCount.setText(String.valueOf(mItem.getQty()));
            // The price is shown exactly as String.valueOf renders it, with no currency or decimal
            // formatting.
            mViewHolder.mTvMoney.setText(String.valueOf(mItem.getPrice()));
        }
        return convertView;
    }
    
    class ViewHolder {
        TextView mTvName;
        TextView mTvCount;
        TextView mTvMoney;
    }

}
