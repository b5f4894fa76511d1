/*
 * Binds a list of TradePhoto records into rows that show the member's name and phone, the
 * formatted add date, a coloured status label, the description and a nested grid of images.
 * getView inflates the row layout only for a fresh row and caches its child views in a ViewHolder
 * stored as the view's tag, so recycled rows just read the holder back. The DisplayImageOptions
 * given to the constructor are not used in this class itself; they are handed to each row's
 * TradCameraGridAdapter. setDatas swaps the backing list and triggers a redraw.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.TradePhoto;
import wxsh.cardmanager.ui.adapter.TradCameraGridAdapter;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;
import wxsh.cardmanager.view.MyGridView;

public class TradCameraListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing list read directly by getCount and getItem, so it must not be null when the list
     * asks for rows.
     */
    private List<TradePhoto> mDatas;
    private DisplayImageOptions options;

    public TradCameraListAdapter(Context context, List<TradePhoto> mListDatas, DisplayImageOptions options) {
        this.context = context;
        this.mDatas = mListDatas;
        this.options = options;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that same list
     * appear on the next redraw.
     */
    public void setDatas(List<TradePhoto> mListDatas) {
        this.mDatas = mListDatas;
        notifyDataSetChanged();
    }

    public List<TradePhoto> getDatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public TradePhoto getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Child views are looked up once per inflated row; a recycled convertView already carries
        // its ViewHolder in its tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_tradcameramsg_item, null);
            mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_tradcameramsg_item_name);
            mViewHolder.mTvTime = (TextView) convertView.findViewById(R.id.listview_tradcameramsg_item_time);
            mViewHolder.mTvStatus = (TextView) convertView.findViewById(R.id.listview_tradcameramsg_item_status);
            mViewHolder.mTvDesc = (TextView) convertView.findViewById(R.id.listview_tradcameramsg_item_traddesc);
            mViewHolder.mDvImgs = (MyGridView) convertView.findViewById(R.id.listview_tradcameramsg_item_gridview);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        TradePhoto mTradePhoto = getItem(position);
        if (mTradePhoto != null) {
            // 名字
            String name = "";
            // Name and phone are joined as "name( phone )". With no name but a phone the row shows
            // only "( phone )", and with neither it shows an empty string.
            if (!StringUtil.isEmpty(mTradePhoto.getMember_name())) {
                name = mTradePhoto.getMember_name();
            }
            if (!StringUtil.isEmpty(mTradePhoto.getMember_phone())) {
                name += "( " + mTradePhoto.getMember_phone() + " )";
            }
            mViewHolder.mTvName.setText(name);
            // 时间
            String time = TimeUtil.intToFromatTime(mTradePhoto.getAdd_time(), "yyyy-MM-dd");
            mViewHolder.mTvTime.setText(time);
            // 交易状态
            if (mTradePhoto.getStatus() == 1) {
                mViewHolder.mTvStatus.setText("等待确认");
                mViewHolder.mTvStatus.setTextColor(context.getResources().getColor(R.color.color_orange));
            } else if (mTradePhoto.getStatus() == 3) {
                mViewHolder.mTvStatus.setText("已超时");
                mViewHolder.mTvStatus.setTextColor(context.getResources().getColor(R.color.text_grey));
            } else if (mTradePhoto.getStatus() == 2) {
                mViewHolder.mTvStatus.setText("已确认");
                mViewHolder.mTvStatus.setTextColor(context.getResources().getColor(R.color.text_grey));
            } else if (mTradePhoto.getStatus() == 4) {
                mViewHolder.mTvStatus.setText("已取消");
                mViewHolder.mTvStatus.setTextColor(context.getResources().getColor(R.color.text_grey));
            }
            // 交易描述
            mViewHolder.mTvDesc.setText(mTradePhoto.getContent());
            // 图片
            if (!CollectionUtil.isEmpty(mTradePhoto.getImages())) {
                mViewHolder.mDvImgs.setAdapter(new TradCameraGridAdapter(context, mTradePhoto.getImages(), options));
            } else {
                mViewHolder.mDvImgs.setAdapter(null);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView mTvName;
        TextView mTvTime;
        TextView mTvStatus;
        TextView mTvDesc;
        MyGridView mDvImgs;
    }
}
