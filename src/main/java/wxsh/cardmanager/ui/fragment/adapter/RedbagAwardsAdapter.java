/*
 * Shows the members who grabbed a red packet, with each row giving the name, grab time and amount.
 * The count and item lookups go through CollectionUtil.isEmpty, so when it reports the list empty,
 * getCount gives 0 and getItem gives null. A selected index is kept with a setter and a getter,
 * and setting it refreshes the list, but getView draws no selection state.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.util.CollectionUtil;

public class RedbagAwardsAdapter extends BaseAdapter {
	private Context context;
	private List<ActiveCommon.Item> mItemDatas;
	/**
	 * -1 means nothing has been selected yet.
	 */
	private int selectIndex = -1;

	public RedbagAwardsAdapter(Context context, List<ActiveCommon.Item> mItemDatas) {
		this.context = context;
		this.mItemDatas = mItemDatas;
	}

	public void setData(List<ActiveCommon.Item> mItemDatas) {
		this.mItemDatas = mItemDatas;
		notifyDataSetChanged();
	}

	/**
	 * Stores the index as given, with no range check, and rebinds the visible rows.
	 */
	public void setSelectPositon(int position) {
		this.selectIndex = position;
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return this.selectIndex;
	}

	@Override
	public int getCount() {
		return CollectionUtil.isEmpty(mItemDatas) ? 0 : mItemDatas.size();
	}

	@Override
	public ActiveCommon.Item getItem(int position) {
		// Returns null instead of indexing when the list is reported empty, and getView skips
		// binding a null item.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_activeredbagawardslist_item, null);
			mViewHolder.mName = (TextView) convertView.findViewById(R.id.listview_activeredbagawardslist_item_name);
			mViewHolder.mTime = (TextView) convertView.findViewById(R.id.listview_activeredbagawardslist_item_time);
			mViewHolder.mMoney = (TextView) convertView.findViewById(R.id.listview_activeredbagawardslist_item_money);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		ActiveCommon.Item mItem = getItem(position);
		if (mItem != null) {
			mViewHolder.mName.setText(mItem.getMember_name());
			// grab_time is displayed as given, with no TimeUtil formatting, unlike the add_time
			// fields in the other adapters.
			mViewHolder.mTime.setText(mItem.getGrab_time());
			// The text_money resource supplies the format for redpacket_money.
			mViewHolder.mMoney.setText(
					String.format(context.getResources().getString(R.string.text_money), mItem.getRedpacket_money()));
		}
		return convertView;
	}

	class ViewHolder {
		TextView mName;
		TextView mTime;
		TextView mMoney;
	}
}
