/*
 * Popup list of payment method names. It holds no Context and inflates rows from the base context
 * given by the AppVarManager singleton. Rows show only the name; the selected index is kept for
 * callers through setSelectPositon and getSelectedPosition without range checks, and setData swaps
 * the list and redraws.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.PayMethods;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.CollectionUtil;

/**
 * 选择支付方式列表适配器
 * 
 * 
 */
public class PopPayMethodListAdapter extends BaseAdapter {

	private List<PayMethods> payMethodsDatas;
	/**
	 * Starts at 0, so getSelectedPosition reports the first row before any selection is set.
	 */
	private int selectIndex = 0;

	public PopPayMethodListAdapter(List<PayMethods> mPayMethodsDatas) {
		this.payMethodsDatas = mPayMethodsDatas;
	}

	public void setData(List<PayMethods> mPayMethodsDatas) {
		this.payMethodsDatas = mPayMethodsDatas;
		notifyDataSetChanged();
	}

	public void setSelectPositon(int selectIndex) {
		this.selectIndex = selectIndex;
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
		// Returns null for an empty list instead of indexing it; getView then leaves the name
		// unset.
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
			convertView = LayoutInflater.from(
					AppVarManager.getInstance().getBaseContext()).inflate(
					R.layout.listview_poppaymethodselected_item, null);
			mViewHolder.mTvName = (TextView) convertView
					.findViewById(R.id.listview_poppaymethodselected_item_name);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		PayMethods mPayMethods = getItem(position);
		if (mPayMethods != null) {
			mViewHolder.mTvName.setText(mPayMethods.getPay_name());
		}
		return convertView;
	}

	class ViewHolder {
		TextView mTvName;
	}

}
