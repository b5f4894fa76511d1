/*
 * Adapter for a list of strings whose rows hold name, phone, time and status text views plus an
 * image grid. getView reuses rows through a ViewHolder kept in the view tag. It then sets the
 * grid's layout and gives the grid a new ImageGridViewAdapter built from the context alone. The
 * string at the position is not read while binding. setData replaces the list and triggers a
 * redraw.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;

/**
 * 交易拍照列表适配器
 */
public class TransactionCameraListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must be non-null, because getCount returns its size and getItem indexes into it.
     */
    private List<String> mDatas;

    public TransactionCameraListAdapter(Context context, List<String> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    public void setData(List<String> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public String getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Views are looked up once per inflated row and cached in the holder; recycled rows take
        // the holder from their tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_transactioncameralist_item, null);
            mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_transactioncameralist_item_name);
            mViewHolder.mTvPhone = (TextView) convertView.findViewById(R.id.listview_transactioncameralist_item_phone);
            mViewHolder.mTvTimeDesc = (TextView) convertView.findViewById(R.id.listview_transactioncameralist_item_timedesc);
            mViewHolder.gridview = (GridView) convertView.findViewById(R.id.listview_transactioncameralist_item_gridview);
            mViewHolder.mTvStatus = (TextView) convertView.findViewById(R.id.listview_transactioncameralist_item_status);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Fixed 10-pixel columns with 5-pixel spacing, no stretching and up to 100 columns, so up
        // to 100 cells sit side by side in one row at their set width instead of wrapping.
        mViewHolder.gridview.setColumnWidth(10);
        mViewHolder.gridview.setHorizontalSpacing(5);
        mViewHolder.gridview.setStretchMode(GridView.NO_STRETCH);
        mViewHolder.gridview.setNumColumns(100);
        // A fresh grid adapter is made for every bind, so no adapter from a recycled row's grid is
        // carried over.
        ImageGridViewAdapter mImageGridViewAdapter = new ImageGridViewAdapter(context);
        mViewHolder.gridview.setAdapter(mImageGridViewAdapter);
        return convertView;
    }

    class ViewHolder {
        TextView mTvName;
        TextView mTvPhone;
        TextView mTvTimeDesc;
        GridView gridview;
        TextView mTvStatus;
    }
}
