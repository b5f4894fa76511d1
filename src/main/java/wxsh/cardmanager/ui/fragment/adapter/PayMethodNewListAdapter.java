/*
 * Payment method list with a checkbox per row, checked where the position equals selectIndex. No
 * click handler is attached to the rows, so the check changes only through setData or
 * setSelectPositon, each of which clamps indexes at or above the list size to 0 and redraws.
 * getSelectedPosition returns -1 until one of them is called.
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
 * 新的支付方式列表适配器
 * 
 * 
 */
public class PayMethodNewListAdapter extends BaseAdapter {

	private Context context;
	private List<PayMethods> payMethodsDatas;
	private int selectIndex = -1;

	public PayMethodNewListAdapter(Context context,
			List<PayMethods> mPayMethodsDatas) {
		this.context = context;
		payMethodsDatas = mPayMethodsDatas;
	}

	/**
	 * Indexes equal to or greater than size fall back to 0; a negative one is kept and checks no
	 * row.
	 */
	public void setData(List<PayMethods> mPayMethodsDatas, int selectIndex) {
		payMethodsDatas = mPayMethodsDatas;
		this.selectIndex = selectIndex >= mPayMethodsDatas.size() ? 0
				: selectIndex;
		notifyDataSetChanged();
	}

	// 设置选中项
	public void setSelectPositon(int selectIndex) {
		// Reads the size of the current list, so the constructor or setData must have supplied a
		// non-null list.
		this.selectIndex = selectIndex >= payMethodsDatas.size() ? 0
				: selectIndex;
		notifyDataSetChanged();
	}

	/***
	 * 获取选中的item
	 * 
	 * @return
	 */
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
	public View getView(int position, View convertView, ViewGroup parent) {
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
			// Set on every bind, so a recycled row drops a stale check.
			mViewHolder.mCbChecked.setChecked((position == selectIndex));
			mViewHolder.mTvName.setText(mPayMethods.getPay_name());
		}
		// Stops the checkbox from toggling itself on touch, so its state always follows
		// selectIndex.
		mViewHolder.mCbChecked.setClickable(false);
		return convertView;
	}

	class ViewHolder {
		TextView mTvName;
		CheckBox mCbChecked;
	}

}
