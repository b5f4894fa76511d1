/*
 * Fills a grid of card types, each cell showing a color swatch, the type name and the number of
 * members of that type. The cell at selectedPosition gets a fixed highlight color and every other
 * cell is white. Cells are recycled through convertView with a tag-held holder.
 * setSelectedPosition only stores the index, so the caller must trigger a redraw for the highlight
 * to move.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.CardType;
import wxsh.cardmanager.util.StringUtils;

public class CardTypeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<CardType> cardTypes;
    /**
     * Starts at 0, so the first cell is highlighted until another index is set.
     */
    private int selectedPosition;

    @Override
    public Object getItem(int index) {
        return getCardType(index);
    }

    public CardTypeAdapter(Context context, ArrayList<CardType> cardTypes) {
        this.context = context;
        this.cardTypes = cardTypes;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is read directly.
        return cardTypes.size();
    }

    public CardType getCardType(int index) {
        return cardTypes.get(index);
    }

    class CardTypeViewHolder {
        TextView colorView;
        TextView nameText;
        TextView numText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CardTypeViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new CardTypeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_memberrect_item, null);
            viewHolder.colorView = (TextView) convertView.findViewById(R.id.gridview_memberrect_item_color);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.gridview_memberrect_item_name);
            viewHolder.numText = (TextView) convertView.findViewById(R.id.gridview_memberrect_item_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CardTypeViewHolder) convertView.getTag();
        }

        CardType bean = getCardType(position);
        if (bean != null) {
            if (StringUtils.isEmpty(bean.getColor())) {
                viewHolder.colorView.setVisibility(View.GONE);
            } else {
                viewHolder.colorView.setVisibility(View.VISIBLE);
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so any non-empty color value has to be a valid color string.
                int color = Color.parseColor(bean.getColor());
                viewHolder.colorView.setBackgroundColor(color);
            }
            viewHolder.nameText.setText(bean.getCardtype_name());
            // The count is turned into a String first, because passing an int straight to setText
            // would be read as a resource id.
            viewHolder.numText.setText(String.valueOf(bean.getVip_num()));

            // Both branches set the background, because a recycled cell would otherwise keep the
            // highlight from its earlier position.
            if (selectedPosition == position) {
                convertView.setBackgroundColor(Color.parseColor("#EEEEEE"));
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
