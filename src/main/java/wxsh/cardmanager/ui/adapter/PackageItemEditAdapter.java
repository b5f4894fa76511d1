/*
 * Shows the goods of a stored-value package as rows with name, unit price and an editable discount
 * field. Rows are inflated from the activity that AppVarManager reports as current, and no holder
 * is kept, so the three views are looked up on every bind. Each discount field carries its row
 * position as its tag, so code that reads the field can map an edit back to an item. The list must
 * be non-null.
 */
package wxsh.cardmanager.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Packages;
import wxsh.cardmanager.ui.clientnew.MemberPackagesEditActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtils;

/**
 * 储值套餐管理
 */
public class PackageItemEditAdapter extends BaseAdapter {

    private List<Packages.Item> items;
    private MemberPackagesEditActivity activity;

    public PackageItemEditAdapter(MemberPackagesEditActivity activity, List<Packages.Item> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setItems(List<Packages.Item> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public Packages.Item getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The inflating context comes from AppVarManager, not from the activity field.
            convertView = LayoutInflater.from(AppVarManager.getInstance().getCurrentActivity()).inflate(R.layout.listview_storevaluelist_item, null);
        }

        TextView nameView = (TextView) convertView.findViewById(R.id.listview_storevaluelist_item_name);
        TextView priceView = (TextView) convertView.findViewById(R.id.listview_storevaluelist_item_originalprice);
        EditText discountEdit = (EditText) convertView.findViewById(R.id.listview_storevaluelist_item_discount);
        // Set on every bind, so a recycled field always carries the position it now shows.
        discountEdit.setTag(position);

        Packages.Item item = items.get(position);
        if (item != null) {
            nameView.setText(item.getGoods_name());
            // Price reads ￥, the formatted amount, 元/, then the unit.
            priceView.setText("￥" + StringUtils.formatMoney(item.getPrice()) + "元/" + item.getUnit_name());
            // The stored discount is multiplied by 10 for display. A stored 0.85 is shown as about
            // 8.5, and 1.0 as 10.
            discountEdit.setText(StringUtils.formatFloat(item.getDiscount() * 10.0F));
        }

        return convertView;
    }
}
