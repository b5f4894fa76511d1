/*
 * Lists the items of one recharge record: package name, quantity, and total price with an optional
 * gift note. Items of type "002" that carry extra money also get a line with that amount and its
 * reason. Rows are recycled through a ViewHolder in the view tag, and setDatas replaces the list
 * and redraws.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Recharges;

public class RecordDetialsAdapter extends BaseAdapter
{
    private List<Recharges.Item> mDatas;
    private Context context;

    public RecordDetialsAdapter(Context context, List<Recharges.Item> mDatas)
    {
        this.context = context;
        this.mDatas = mDatas;
    }

    public void setDatas(List<Recharges.Item> mDatas)
    {
        this.mDatas = mDatas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mDatas.size();
    }

    @Override
    public Recharges.Item getItem(int position)
    {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder mViewHolder;
        if (convertView == null)
        {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_rechargedetialslist_item, null);
            mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_rechargedetialslist_item_name);
            mViewHolder.mTvCount = (TextView) convertView.findViewById(R.id.listview_rechargedetialslist_item_count);
            mViewHolder.mTvMoney = (TextView) convertView.findViewById(R.id.listview_rechargedetialslist_item_totalmoney);

            mViewHolder.mLlSendView = (LinearLayout) convertView.findViewById(R.id.listview_rechargedetialslist_item_sendview);
            mViewHolder.mTvSendMoney = (TextView) convertView.findViewById(R.id.listview_rechargedetialslist_item_sendmoney);

            convertView.setTag(mViewHolder);
        } else
        {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        Recharges.Item mItem = getItem(position);
        if (mItem != null)
        {
            mViewHolder.mTvName.setText(mItem.getPackage_name());
            mViewHolder.mTvCount.setText("x " + String.valueOf(mItem.getQty()));
            // Reset on each call so a recycled row never keeps the previous item's gift note. With
            // total price 100 and give 10, the price line reads ￥100(赠￥10), with each number
            // printed in its own type's default format.
            String gift = "";
            // The type is compared from the constant side, so a null type simply shows no gift.
            // The second check below is written null-tolerant.
            if (mItem.getPackage_give() != 0 && "002".equals(mItem.getType()))
            {
                gift = "(赠￥" + mItem.getPackage_give() + ")";
            }
            mViewHolder.mTvMoney.setText("￥" + String.valueOf(mItem.getTotal_price()) + gift);
            // Every path sets the send view's visibility, because the holder may come from a row
            // that showed an extra line.
            if ("002".equals(mItem.getType()))
            {
                // Non-zero extra money is shown as the amount followed by the reason; exactly zero
                // hides the line.
                if (mItem.getExtra_money() != 0.00)
                {
                    mViewHolder.mLlSendView.setVisibility(View.VISIBLE);
                    String send = "加送：" + mItem.getExtra_money() + "元" + " , 加送原因：" + mItem.getExtra_reson();
                    mViewHolder.mTvSendMoney.setText(send);
                } else
                {
                    mViewHolder.mLlSendView.setVisibility(View.GONE);
                }
            } else
            {
                mViewHolder.mLlSendView.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    class ViewHolder
    {
        private TextView mTvName, mTvSendMoney, mTvCount;
        private TextView mTvMoney;
        private LinearLayout mLlSendView;
    }
}
