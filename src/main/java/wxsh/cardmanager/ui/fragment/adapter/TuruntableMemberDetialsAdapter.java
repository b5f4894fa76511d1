/*
 * Lists turntable prize records with the gift name, the draw time and a grant-state button,
 * recycling rows through a ViewHolder kept in the view tag. Clicking the button of a record whose
 * status is 1 calls BaseActiveFragment.onActiveCustomDialog. The call passes the row position, the
 * value 600 and a message made from the active_award_grant string and the gift name. Records with
 * any other status only show the granted label and ignore clicks.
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
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.ui.fragment.updata.active.BaseActiveFragment;
import wxsh.cardmanager.util.TimeUtil;

public class TuruntableMemberDetialsAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null; then clicks on the grant button do nothing.
     */
    private BaseActiveFragment baseActiveFragment;
    private ArrayList<ActiveCommon.Item> mDatas;

    public TuruntableMemberDetialsAdapter(Context context, BaseActiveFragment baseActiveFragment, ArrayList<ActiveCommon.Item> mDatas) {
        this.context = context;
        this.baseActiveFragment = baseActiveFragment;
        this.mDatas = mDatas;
    }

    public void setDatas(ArrayList<ActiveCommon.Item> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // mDatas must be non-null, since its size is returned directly.
        return mDatas.size();
    }

    @Override
    public ActiveCommon.Item getItem(int position) {
        return mDatas.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_active_turntablegoodsresult_item, null);
            mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_active_turntablegoodsresult_item_name);
            mViewHolder.mTvTime = (TextView) convertView.findViewById(R.id.listview_active_turntablegoodsresult_item_time);
            mViewHolder.mTvResult = (TextView) convertView.findViewById(R.id.listview_active_turntablegoodsresult_item_result);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        ActiveCommon.Item mItem = mDatas.get(position);
        if (mItem != null) {
            // 品名
            mViewHolder.mTvName.setText(mItem.getGift_name());
            // 抽奖时间
            String time = TimeUtil.intToFromatTime(mItem.getAdd_time(), "yyyy-MM-dd HH:mm");
            mViewHolder.mTvTime.setText(time);
            // 发放状态
            if (mItem.getStatus() == 1) {
                mViewHolder.mTvResult.setText("发    放");
                mViewHolder.mTvResult.setBackgroundResource(R.drawable.text_boxorange_bg);
            } else {
                mViewHolder.mTvResult.setText("已发放");
                mViewHolder.mTvResult.setBackgroundResource(R.drawable.text_boxgray_bg);
            }
            // The listener re-reads the status from mDatas at click time, so a record at this
            // position opens the dialog only if its status is still 1 when tapped.
            mViewHolder.mTvResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baseActiveFragment != null) {
                        if (mDatas.get(position).getStatus() == 1) {
                            // String.format puts the gift name into the active_award_grant
                            // resource text; 600 is passed to the fragment unchanged.
                            baseActiveFragment.onActiveCustomDialog(position, 600, String.format(context.getResources().getString(R.string.active_award_grant), mDatas.get(position).getGift_name()));
                        }
                    }
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        TextView mTvName;
        TextView mTvTime;
        TextView mTvResult;
    }
}
