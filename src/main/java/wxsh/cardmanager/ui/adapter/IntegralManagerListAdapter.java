/*
 * Shows the products that can be redeemed with points, one row per Product with its name, required
 * points and thumbnail. Rows are recycled through a ViewHolder stored in the view tag, and
 * setDatas replaces the list and triggers a redraw. Unlike the exchange list, this adapter has no
 * buttons or callbacks.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Product;

public class IntegralManagerListAdapter extends BaseAdapter {

	private Context context;

	private List<Product> mDatas;

	private DisplayImageOptions options;

	public IntegralManagerListAdapter(Context context,
			DisplayImageOptions options, List<Product> mListDatas) {
		super();
		this.context = context;
		this.options = options;
		this.mDatas = mListDatas;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Child views are found only when a row is first inflated; recycled rows get them back
		// from the tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_integralmanagerlist_item, null);
			mViewHolder.mIvImg = (ImageView) convertView
					.findViewById(R.id.listview_integralmanagerlist_item_img);
			mViewHolder.mTvName = (TextView) convertView
					.findViewById(R.id.listview_integralmanagerlist_item_name);
			mViewHolder.mTvIntegral = (TextView) convertView
					.findViewById(R.id.listview_integralmanagerlist_item_integral);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		Product mProduct = getItem(position);
		if (mProduct != null) {
			mViewHolder.mTvName.setText(mProduct.getProduct_name());
			// The points value is appended to a fixed label. For example, a product needing 500
			// points shows the label followed by 500.
			mViewHolder.mTvIntegral.setText("需要积分： " + mProduct.getIntegral());
			// Loading uses the shared ImageLoader with the options given to the constructor, and
			// no loading listener.
			ImageLoader.getInstance().displayImage(mProduct.getThumb(),
					mViewHolder.mIvImg, options, null);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView mIvImg;
		TextView mTvName;
		TextView mTvIntegral;
	}

}
