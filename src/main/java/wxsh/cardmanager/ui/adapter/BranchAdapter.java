/*
 * Adds an address tap to StoreAdapter rows that opens the map for that branch, but only when the
 * adapter's context is a NewBranchActivity; setData forwards to setStores.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import wxsh.cardmanager.beans.StoreInfo;
import wxsh.cardmanager.ui.clientnew.NewBranchActivity;

/**
 * 分店列表适配器,点击地址打开该分店地图
 */
public class BranchAdapter extends StoreAdapter {

	private Context context;

	public BranchAdapter(Context context, List<StoreInfo> stores) {
		super(context, stores);
		this.context = context;
	}

	public void setData(List<StoreInfo> stores) {
		setStores(stores);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Relies on the superclass having tagged the row with a StoreHolder; the listener is set
		// on every bind so a recycled row reports its current position.
		StoreHolder holder = (StoreHolder) view.getTag();
		if (context instanceof NewBranchActivity) {
			holder.addressView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((NewBranchActivity) context).openMapForBranch(position);
				}
			});
		}
		return view;
	}
}
