/*
 * Shows turntable prize items as cells with a thumbnail and a gift name, and highlights the one
 * cell whose position equals index_selected. Thumbnails load through the shared ImageLoader with
 * the options passed in, and cells are recycled with a ViewHolder kept in the view tag. The
 * selection is stored as an index, so after setData it points at whichever item now sits at that
 * position.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.util.CollectionUtil;

/**
 * 商品列表
 */
public class TurntableResultProductAdapter extends BaseAdapter {
    private DisplayImageOptions options;
    private Context context;
    private List<ActiveCommon.Item> mItemDatas;
    /**
     * Position of the highlighted cell. It starts at 0, so the first item is highlighted until
     * setSelected is called.
     */
    private int index_selected;

    public TurntableResultProductAdapter(Context context, List<ActiveCommon.Item> mItemDatas, DisplayImageOptions options) {
        this.context = context;
        this.mItemDatas = mItemDatas;
        this.options = options;
    }

    /**
     * Only stores the index. The highlight changes on screen once the adapter redraws, for example
     * after notifyDataSetChanged or setData.
     */
    public void setSelected(int index_selected) {
        this.index_selected = index_selected;
    }

    public void setData(List<ActiveCommon.Item> mItemDatas) {
        this.mItemDatas = mItemDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero items, so the grid shows nothing instead of failing.
        return CollectionUtil.isEmpty(mItemDatas) ? 0 : mItemDatas.size();
    }

    @Override
    public ActiveCommon.Item getItem(int position) {
        // Returns null for a null or empty list, and getView then skips binding.
        return CollectionUtil.isEmpty(mItemDatas) ? null : mItemDatas.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_turntableresult_item, null);
            mViewHolder.mLlParentView = (LinearLayout) convertView.findViewById(R.id.gridview_turntableresult_item_parentview);
            mViewHolder.mIvImg = (ImageView) convertView.findViewById(R.id.gridview_turntableresult_item_img);
            mViewHolder.mName = (TextView) convertView.findViewById(R.id.gridview_turntableresult_item_name);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        ActiveCommon.Item mItem = getItem(position);
        if (mItem != null) {
            ImageLoader.getInstance().displayImage(mItem.getGift_thumb(), mViewHolder.mIvImg, options);
            mViewHolder.mName.setText(mItem.getGift_name());
            // Both branches set a background, so a recycled cell that was red turns grey once it
            // is no longer the selected position.
            if (index_selected == position) {
                mViewHolder.mLlParentView.setBackgroundResource(R.drawable.box_bg_red);
            } else {
                mViewHolder.mLlParentView.setBackgroundResource(R.drawable.box_bg_gray);
            }
        }
        return convertView;
    }

    class ViewHolder {
        LinearLayout mLlParentView;
        ImageView mIvImg;
        TextView mName;
    }
}
