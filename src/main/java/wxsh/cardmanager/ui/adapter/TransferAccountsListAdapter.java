/*
 * Lists Recharges entries by package name, each row with a button that hands its position back to
 * the owning TransfersAccountsActivity through editTransferMoney. The adapter uses that activity
 * both as the inflater context and as the target of the callback. setDatas swaps the list and
 * triggers a rebind, so buttons pick up positions in the new list.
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

public class TransferAccountsListAdapter extends BaseAdapter {

	private TransfersAccountsActivity context;
	private List<Recharges> mListDatas;

	public TransferAccountsListAdapter(TransfersAccountsActivity context, List<Recharges> mListDatas) {
		super();
		this.context = context;
		this.mListDatas = mListDatas;
	}

	public void setDatas(List<Recharges> mListDatas) {
		this.mListDatas = mListDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListDatas.size();
	}

	@Override
	public Recharges getItem(int position) {
		return mListDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (null == convertView) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_tranfersaccountlist_item, null);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_tranfersaccountlist_item_name);
			mViewHolder.mBtnTransfer = (Button) convertView.findViewById(R.id.listview_tranfersaccountlist_item_transger);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		Recharges mRecharges = getItem(position);
		if (null != mRecharges) {
			mViewHolder.mTvName.setText(mRecharges.getPackage_name());
			
			// A new listener is set on every bind, so a recycled button always reports the
			// position it currently shows, not the row it was first created for.
			mViewHolder.mBtnTransfer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The activity must resolve this position against the same list the adapter
					// currently holds.
					context.editTransferMoney(position);
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		TextView mTvName;
		Button mBtnTransfer;
	}
}
