/*
 * Lists product categories (Sort) as rows with a name and a check box, with one choice kept inside
 * the adapter. A tap anywhere on a row stores its position in selectedPosition and redraws, so
 * only that row shows a checked box. Callers read the choice through getSelectedPosition. The list
 * must be non-null, because getCount and getSortAt use it directly.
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

/**
 * 商品分类的adapter
 */
public class SortAdapter extends BaseAdapter {

    private List<Sort> sorts;
    private Context context;
    /**
     * -1 means no row is chosen. It matches no position, so every box is unchecked.
     */
    private int selectedPosition = -1;

    public SortAdapter(Context context, List<Sort> sorts) {
        this.context = context;
        this.sorts = sorts;
    }

    /**
     * Only stores the value. The list shows it after the next redraw, such as setSorts or
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSorts(List<Sort> sorts) {
        this.sorts = sorts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sorts.size();
    }

    public Sort getSortAt(int position) {
        return sorts.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getSortAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SortViewHolder holder = null;

        if (convertView == null) {
            holder = new SortViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_selected_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.listview_selected_item_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.listview_selected_item_checked);
            convertView.setTag(holder);
        } else {
            holder = (SortViewHolder) convertView.getTag();
        }

        final Sort sort = getSortAt(position);
        if (sort !=null){
            // Check state is rebuilt from selectedPosition on every bind, so a recycled row never
            // keeps another row's tick.
            holder.checkBox.setChecked(position == selectedPosition);
            holder.nameView.setText(sort.getClass_name());
        }
        // The check box ignores taps itself. The row's click listener is the only way to change
        // the choice, which keeps the box and selectedPosition in step.
        holder.checkBox.setClickable(false);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving the new position and redrawing also unchecks the row chosen before.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    class SortViewHolder {
        TextView nameView;
        CheckBox checkBox;
    }
}
