/*
 * Single-choice list of sorts. selectedIndex holds the chosen row, or -1 for none, and a row's
 * checkbox is drawn checked only when its position matches. Tapping anywhere on a row moves the
 * index there and redraws all rows, which unchecks the previous choice. Callers read the choice
 * with getIndex.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Sort;

public class SortSelectListAdapter extends BaseAdapter
{
    private List<Sort> mDatas;
    private Context context;
    /**
     * -1 matches no position, so nothing is checked until setIndex is called or a row is tapped.
     */
    private int selectedIndex = -1;

    public SortSelectListAdapter(Context context, List<Sort> mListDatas)
    {
        this.context = context;
        this.mDatas = mListDatas;
    }


    /**
     * Does not redraw; the new index appears on the next getView, for example after setDatas or a
     * tap.
     */
    public void setIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
    }

    public int getIndex()
    {
        return this.selectedIndex;
    }

    public void setDatas(List<Sort> mListDatas)
    {
        this.mDatas = mListDatas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mDatas.size();
    }

    @Override
    public Sort getItem(int position)
    {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder mViewHolder;
        if (convertView == null)
        {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_selected_item, null);
            mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_selected_item_name);
            mViewHolder.mCbChecked = (CheckBox) convertView.findViewById(R.id.listview_selected_item_checked);
            convertView.setTag(mViewHolder);
        } else
        {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        Sort mSort = getItem(position);
        if (mSort != null)
        {
            mViewHolder.mCbChecked.setChecked(position == selectedIndex);
            mViewHolder.mTvName.setText(mSort.getClass_name());
        }
        // Taps then pass to the row, so the row listener is the only path that changes the check,
        // and it does so through selectedIndex.
        mViewHolder.mCbChecked.setClickable(false);
        // Set on each bind, which replaces the listener of a recycled row so it captures this
        // position. Example: with index 2, tapping row 4 sets the index to 4, and
        // notifyDataSetChanged redraws row 2 unchecked.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                selectedIndex = position;
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    class ViewHolder
    {
        private TextView mTvName;
        private CheckBox mCbChecked;
    }
}
