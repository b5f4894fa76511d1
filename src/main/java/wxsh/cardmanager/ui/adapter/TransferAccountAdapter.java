/*
 * Lists recharge records that can be transferred, each row with a package name and a transfer
 * button. The button only calls TransfersAccountsActivity.editTransferMoney with the row position. That
 * activity handles the transfer and the list, which it swaps through setRecharges. The list must
 * be non-null.
 */
package wxsh.cardmanager.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Recharges;
import wxsh.cardmanager.ui.TransfersAccountsActivity;

/**
 * 转账
 */
public class TransferAccountAdapter extends BaseAdapter {

    private List<Recharges> recharges;
    private TransfersAccountsActivity activity;

    public TransferAccountAdapter(TransfersAccountsActivity activity, List<Recharges> recharges) {
        this.activity = activity;
        this.recharges = recharges;
    }

    public void setRecharges(List<Recharges> recharges) {
        this.recharges = recharges;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recharges.size();
    }

    public Recharges getRechargeAt(int position) {
        return recharges.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getRechargeAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TransferAccountViewHolder holder = null;
        if (convertView == null) {
            holder = new TransferAccountViewHolder();
            // Rows are inflated with the owning activity as context.
            convertView = LayoutInflater.from(activity).inflate(R.layout.listview_tranfersaccountlist_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.listview_tranfersaccountlist_item_name);
            holder.transferButton = (Button) convertView.findViewById(R.id.listview_tranfersaccountlist_item_transger);
            convertView.setTag(holder);
        } else {
            holder = (TransferAccountViewHolder) convertView.getTag();
        }

        Recharges recharge = getRechargeAt(position);
        if (recharge != null) {
            holder.nameView.setText(recharge.getPackage_name());
            // The listener is attached on every bind, so a recycled button reports the position it
            // now shows. A null entry gets no new listener.
            holder.transferButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the position is sent, so the activity must look up the same index in
                    // the list this adapter shows.
                    activity.editTransferMoney(position);
                }
            });
        }
        return convertView;
    }

    class TransferAccountViewHolder {
        TextView nameView;
        Button transferButton;
    }
}
