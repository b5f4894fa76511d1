/*
 * Single-choice list of payment methods, each row a name and a checkbox. selectIndex marks the
 * checked row; setData and setSelectPositon set it with the same clamp, and tapping a row sets it
 * directly to that row's position. Each change calls notifyDataSetChanged so every visible
 * checkbox is redrawn against the new index, which leaves exactly one row checked whenever the
 * index is in range.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.PayMethods;
import wxsh.cardmanager.util.CollectionUtil;

/**
 * 选择支付方式列表适配器
 * 
 * 
 */
public class PayMethodListAdapter extends BaseAdapter {

	private Context context;
	private List<PayMethods> payMethodsDatas;
	private int selectIndex = -1;

	public PayMethodListAdapter(Context context,
			List<PayMethods> mPayMethodsDatas) {
		this.context = context;
		this.payMethodsDatas = mPayMethodsDatas;
	}

	/**
	 * Values from size up are reset to 0; negatives pass through, e.g. size 3 and index 3 gives 0.
	 * A null list throws here.
	 */
	public void setData(List<PayMethods> mPayMethodsDatas, int selectIndex) {
		this.payMethodsDatas = mPayMethodsDatas;
		this.selectIndex = selectIndex >= mPayMethodsDatas.size() ? 0
				: selectIndex;
		notifyDataSetChanged();
	}

	public void setSelectPositon(int selectIndex) {
		// Uses the same clamp as setData, so the current list must be non-null.
		this.selectIndex = selectIndex >= payMethodsDatas.size() ? 0
				: selectIndex;
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return selectIndex;
	}

	@Override
	public int getCount() {
		return CollectionUtil.isEmpty(payMethodsDatas) ? 0 : payMethodsDatas
				.size();
	}

	@Override
	public PayMethods getItem(int position) {
		return CollectionUtil.isEmpty(payMethodsDatas) ? null
				: payMethodsDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_selected_item, null);
			mViewHolder.mTvName = (TextView) convertView
					.findViewById(R.id.listview_selected_item_name);
			mViewHolder.mCbChecked = (CheckBox) convertView
					.findViewById(R.id.listview_selected_item_checked);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		PayMethods mPayMethods = getItem(position);
		if (mPayMethods != null) {
			// The checkbox only mirrors selectIndex and holds no state of its own.
			mViewHolder.mCbChecked.setChecked((position == selectIndex));
			mViewHolder.mTvName.setText(mPayMethods.getPay_name());
		}
		// A non-clickable checkbox does not take the tap itself, so the tap reaches the row
		// listener and the checked state changes only through selectIndex.
		mViewHolder.mCbChecked.setClickable(false);

		// A new listener per bind captures the final position, so a recycled row selects its
		// current position; the size clamp does not apply to this path.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectIndex = position;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView mTvName;
		CheckBox mCbChecked;
	}

}
