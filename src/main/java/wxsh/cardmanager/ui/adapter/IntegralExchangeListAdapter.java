/*
 * Lists products that one member can buy with points. Each row shows the product image, its name,
 * its point cost followed by a resource suffix, and an exchange button. The button is enabled with
 * a red background only when the cost does not exceed the total set through setTotalInregral;
 * otherwise it is disabled and gray. A tap calls back into the owning
 * IntegralMemberDetialsActivity with the row position, and the activity carries out the exchange.
 */
package wxsh.cardmanager.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Product;
import wxsh.cardmanager.ui.IntegralMemberDetialsActivity;

public class IntegralExchangeListAdapter extends BaseAdapter {

	private IntegralMemberDetialsActivity context;

	private List<Product> mDatas;

	private DisplayImageOptions options;

	private double totlaIntegral;

	public IntegralExchangeListAdapter(IntegralMemberDetialsActivity context,
			DisplayImageOptions options, List<Product> mListDatas) {
		super();
		this.context = context;
		this.options = options;
		this.mDatas = mListDatas;
	}

	/**
	 * Only stores the value. Rows already on screen keep their old button state until the next
	 * getView, for example after setDatas triggers a redraw.
	 */
	public void setTotalInregral(double totalInregral) {
		this.totlaIntegral = totalInregral;
	}

	public void setDatas(List<Product> mListDatas) {
		this.mDatas = mListDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Product getItem(int position) {
		return mDatas.get(position);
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
					R.layout.listview_integralexchangerlist_item, null);
			mViewHolder.mIvImg = (ImageView) convertView
					.findViewById(R.id.listview_integralexchangerlist_item_img);
			mViewHolder.mTvName = (TextView) convertView
					.findViewById(R.id.listview_integralexchangerlist_item_name);
			mViewHolder.mTvDesc = (TextView) convertView
					.findViewById(R.id.listview_integralexchangerlist_item_desc);
			mViewHolder.mBtnExChange = (Button) convertView
					.findViewById(R.id.listview_integralexchangerlist_item_exchange);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		Product mProduct = getItem(position);
		if (mProduct != null) {
			// ImageLoader is the library's shared singleton. The options passed to the constructor
			// control how the thumb is shown, and the null listener means there are no loading
			// callbacks.
			ImageLoader.getInstance().displayImage(mProduct.getThumb(),
					mViewHolder.mIvImg, options, null);
			mViewHolder.mTvName.setText(mProduct.getProduct_name());

			// 会显示积分信息
			mViewHolder.mTvDesc.setVisibility(View.VISIBLE);
			mViewHolder.mTvDesc.setText(mProduct.getIntegral()
					+ context.getResources().getString(
							R.string.integral_integral_hint));

			// The check is strict. With a total of 300, a product costing 300 stays enabled, while
			// one costing 301 is disabled. Both branches set all three properties because a
			// recycled row may carry the other state.
			if (mProduct.getIntegral() > totlaIntegral) {// 积分不足
				mViewHolder.mBtnExChange.setFocusable(false);
				mViewHolder.mBtnExChange.setEnabled(false);

				mViewHolder.mBtnExChange
						.setBackgroundResource(R.drawable.btn_gray_bg);
			} else {
				mViewHolder.mBtnExChange.setFocusable(true);
				mViewHolder.mBtnExChange.setEnabled(true);

				mViewHolder.mBtnExChange
						.setBackgroundResource(R.drawable.btn_normal_red);
			}

			// The listener is replaced on every bind, so a recycled row reports its current
			// position. A disabled button does not deliver clicks.
			mViewHolder.mBtnExChange.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 兑换
					context.addIntegrayExchange(position);
				}
			});

		}
		return convertView;
	}

	class ViewHolder {
		ImageView mIvImg;
		TextView mTvName;
		TextView mTvDesc;
		Button mBtnExChange;
	}
}
