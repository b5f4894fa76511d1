/*
 * Shows sign and write-off bill entries: the sign of the amount picks the status character, shown
 * alongside the amount, staff name and date. Count and item lookup check CollectionUtil.isEmpty
 * first, and getView skips binding when getItem returns null. Rows are recycled through a
 * ViewHolder in the tag.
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
import wxsh.cardmanager.beans.BillItem;
import wxsh.cardmanager.util.CollectionUtil;

public class SignWriteoffAdapter extends BaseAdapter
{
    private List<BillItem> mDatas;
    private Context context;

    public SignWriteoffAdapter(Context context, List<BillItem> mListDatas)
    {
        this.context = context;
        this.mDatas = mListDatas;
    }

    public void setDatas(List<BillItem> mListDatas)
    {
        this.mDatas = mListDatas;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount()
    {
        // When CollectionUtil.isEmpty reports the list empty, the count is 0, so the list asks for
        // no rows.
        return CollectionUtil.isEmpty(mDatas) ? 0 : mDatas.size();
    }

    @Override
    public BillItem getItem(int position)
    {
        // Returns null in the same empty case; getView then leaves the row's views as they were
        // inflated or recycled.
        return CollectionUtil.isEmpty(mDatas) ? null : mDatas.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_signwriteoff_item, null);
            mViewHolder.mTvStatus = (TextView) convertView.findViewById(R.id.listview_signwriteoff_item_status);
            mViewHolder.mTvMoney = (TextView) convertView.findViewById(R.id.listview_signwriteoff_item_money);
            mViewHolder.mTvUser = (TextView) convertView.findViewById(R.id.listview_signwriteoff_item_user);
            mViewHolder.mTvUserNum = (TextView) convertView.findViewById(R.id.listview_signwriteoff_item_usernum);
            mViewHolder.mTvTime = (TextView) convertView.findViewById(R.id.listview_signwriteoff_item_time);
            convertView.setTag(mViewHolder);
        } else
        {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        BillItem mBillItem = getItem(position);
        if (mBillItem != null)
        {
            // Negative amounts show "签", while zero and positive amounts show "销"; for example,
            // -50 gives "签" and 0 gives "销".
            if (mBillItem.getMoney() < 0)
            {
                mViewHolder.mTvStatus.setText("签");
            } else
            {
                mViewHolder.mTvStatus.setText("销");
            }
            mViewHolder.mTvMoney.setText(String.valueOf(mBillItem.getMoney()));
            mViewHolder.mTvUser.setText(mBillItem.getStaff_name());
            // The user-number view is hidden on every row, so its text is never set.
            mViewHolder.mTvUserNum.setVisibility(View.GONE);
            mViewHolder.mTvTime.setText(mBillItem.getDate());
        }


        return convertView;
    }

    class ViewHolder
    {
        private TextView mTvStatus, mTvMoney, mTvUser, mTvUserNum, mTvTime;
    }
}
