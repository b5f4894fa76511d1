/*
 * Shows plain strings as rows of one text view, reusing inflated rows through a holder kept in the
 * view tag. The list is swapped with setStrings and redrawn. It must be non-null, because getCount
 * and getStringAt use it directly.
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
import wxsh.cardmanager.util.StringUtils;

/**
 * 字符串的Adapter
 */
public class StringAdapter extends BaseAdapter {

    private List<String> strings;
    private Context context;

    public StringAdapter(Context context, List<String> strings) {
        this.context = context;
        this.strings = strings;
    }

    public void setStrings(List<String> strings) {
        this.strings = strings;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return strings.size();
    }

    public String getStringAt(int position) {
        return strings.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getStringAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StringViewHolder holder = null;
        if (convertView == null) {
            holder = new StringViewHolder();
            // Inflated only when no recycled row is offered.
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_string_item, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.listview_string_item_name);

            convertView.setTag(holder);
        } else {
            holder = (StringViewHolder) convertView.getTag();
        }

        String string = getStringAt(position);
        // Only a non-empty string is written to the row. For a null or empty entry the text view
        // is cleared.
        if (!StringUtils.isEmpty(string)) {
            holder.nameView.setText(string);
        } else {
            holder.nameView.setText("");
        }
        return convertView;
    }

    class StringViewHolder {
        TextView nameView;
    }
}
