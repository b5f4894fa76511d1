/*
 * Grid adapter for payment methods with a single highlighted cell. selectIndex holds the
 * highlighted position, with -1 meaning none; setSelectPositon stores it without checks and
 * redraws, and getView compares each position against it to show the check icon and the selected
 * background. A list that CollectionUtil reports as empty gives a count of 0 and null items, so
 * getView binds nothing.
 */
package wxsh.cardmanager.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.PayMethods;
import wxsh.cardmanager.util.CollectionUtil;

/**
 * 支付方式显示适配器
 * 
 * 
 */
public class PayMethodGvAdapter extends BaseAdapter {

	private Context context;
	private List<PayMethods> payMethodsDatas;
	/**
	 * -1 never equals a position, so no cell is highlighted until setSelectPositon is called.
	 */
	private int selectIndex = -1;

	public PayMethodGvAdapter(Context context, List<PayMethods> mPayMethodsDatas) {
		this.context = context;
		this.payMethodsDatas = mPayMethodsDatas;
	}

	public void setData(List<PayMethods> mPayMethodsDatas) {
		this.payMethodsDatas = mPayMethodsDatas;
		notifyDataSetChanged();
	}

	/**
	 * 设置选中
	 * 
	 * @param positon
	 */
	public void setSelectPositon(int positon) {
		// There is no range check: index 5 on a three-item list highlights no cell while
		// getSelectedPosition still returns 5.
		this.selectIndex = positon;
		notifyDataSetChanged();
	}

	/***
	 * 获取选中的位置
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
		// Returning null on an empty list avoids indexing it; getView treats null as nothing to
		// bind.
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
					R.layout.gridview_paymethod_item, null);
			mViewHolder.mName = (TextView) convertView
					.findViewById(R.id.gridview_paymethod_item_name);
			mViewHolder.mLlContentView = (LinearLayout) convertView
					.findViewById(R.id.gridview_paymethod_item_contentview);
			mViewHolder.mIvIcon = (ImageView) convertView
					.findViewById(R.id.gridview_paymethod_item_icon);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		PayMethods mPayMethods = getItem(position);
		if (mPayMethods != null) {
			mViewHolder.mName.setText(mPayMethods.getPay_name());
			// Both branches set the icon and the background because a recycled cell may carry the
			// other state.
			if (selectIndex == position) {
				mViewHolder.mIvIcon.setVisibility(View.VISIBLE);
				convertView.setBackgroundResource(R.drawable.pay_method_selected);
			} else {
				mViewHolder.mIvIcon.setVisibility(View.GONE);
				convertView.setBackgroundResource(R.drawable.pay_method_unselected);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView mName;
		LinearLayout mLlContentView;
		ImageView mIvIcon;
	}
}
