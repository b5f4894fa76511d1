/*
 * Read-only list of the packages chosen for payment, showing each row's name, price, quantity and
 * any extra gift money. Rows are recycled through a ViewHolder kept in the row's tag, and setDatas
 * swaps the list and redraws.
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
import wxsh.cardmanager.beans.Packages;

public class RechargePayAdapter extends BaseAdapter
{
    private List<Packages> mDatas;
    private Context context;

    public RechargePayAdapter(Context context, List<Packages> mDatas)
    {
        this.context = context;
        this.mDatas = mDatas;
    }

    public void setDatas(List<Packages> mDatas)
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
    public Packages getItem(int position)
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
        // A row is inflated only when no recycled view is offered; its views are cached in the tag
        // so that reuse skips findViewById.
        if (convertView == null)
        {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_rechargepaylist_item, null);
            mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_rechargepaylist_item_name);
            mViewHolder.mTvSendMoney = (TextView) convertView.findViewById(R.id.listview_rechargepaylist_item_sendmoney);
            mViewHolder.mTvMoney = (TextView) convertView.findViewById(R.id.listview_rechargepaylist_item_money);
            mViewHolder.mTvCount = (TextView) convertView.findViewById(R.id.listview_rechargepaylist_item_count);
            convertView.setTag(mViewHolder);
        } else
        {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        Packages mPackages = getItem(position);
        if (mPackages != null)
        {
            mViewHolder.mTvName.setText(mPackages.getPackage_name());
            // Exact comparison with zero: only an extra amount of exactly 0 hides the line, while
            // 20.0 shows "加增 ￥ 20.0". Both branches set visibility because a recycled row may
            // still show the previous package's state.
            if (mPackages.getExtra_money() == 0.00)
            {
                mViewHolder.mTvSendMoney.setVisibility(View.GONE);
            } else
            {
                mViewHolder.mTvSendMoney.setVisibility(View.VISIBLE);
                mViewHolder.mTvSendMoney.setText("加增 ￥ " + mPackages.getExtra_money());
            }
            mViewHolder.mTvMoney.setText("￥" + mPackages.getMoney());
            // The quantity gets an "x " prefix, so a count of 3 reads "x 3".
            mViewHolder.mTvCount.setText("x " + String.valueOf(mPackages.getCount()));
        }

        return convertView;
    }

    class ViewHolder
    {
        private TextView mTvName, mTvSendMoney, mTvMoney, mTvCount;
    }
}
