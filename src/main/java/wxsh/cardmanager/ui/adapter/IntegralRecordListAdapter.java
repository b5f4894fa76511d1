/*
 * Displays a member's point history. Each BaseItem row shows its memo, its add time formatted down
 * to the minute, and the point change. setDatas swaps the list and redraws. getDatas hands back
 * the same list the adapter reads, so changes made to it appear when the list is next redrawn.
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
import wxsh.cardmanager.beans.BaseItem;
import wxsh.cardmanager.util.TimeUtil;

public class IntegralRecordListAdapter extends BaseAdapter {

	private Context context;

	private List<BaseItem> mDatas;

	public IntegralRecordListAdapter(Context context, List<BaseItem> mListDatas) {
		super();
		this.context = context;
		this.mDatas = mListDatas;
	}

	public void setDatas(List<BaseItem> mListDatas) {
		this.mDatas = mListDatas;
		notifyDataSetChanged();
	}

	public List<BaseItem> getDatas() {
		return mDatas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public BaseItem getItem(int position) {
		return mDatas.get(position);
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_integralmemberdetialsrecord_item, null);
			mViewHolder.mTvMemo = (TextView) convertView
					.findViewById(R.id.listview_integralmemberdetialsrecord_item_memo);
			mViewHolder.mTvTime = (TextView) convertView
					.findViewById(R.id.listview_integralmemberdetialsrecord_item_time);
			mViewHolder.mTvIntegral = (TextView) convertView
					.findViewById(R.id.listview_integralmemberdetialsrecord_item_integral);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		BaseItem mBaseItem = getItem(position);
		if (mBaseItem != null) {
			mViewHolder.mTvMemo.setText(mBaseItem.getMemo());
			// 时间
			String time = TimeUtil.intToFromatTime(mBaseItem.getAdd_time(),
					"yyyy-MM-dd HH:mm");
			mViewHolder.mTvTime.setText(time);

			// Only type "001" gets an explicit plus sign. An integral of 20 shows as "+20" for
			// that type and as "20" for any other type. A null type also takes the second branch,
			// because equals is called on the literal.
			if ("001".equals(mBaseItem.getType())) {
				mViewHolder.mTvIntegral.setText("+"
						+ String.valueOf(mBaseItem.getIntegral()));
			} else {
				mViewHolder.mTvIntegral.setText(String.valueOf(mBaseItem
						.getIntegral()));
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView mTvMemo;
		TextView mTvTime;
		TextView mTvIntegral;
	}
}
