/*
 * Lists goods with a thumbnail, a name and a price-per-unit line. Thumbnails are loaded
 * asynchronously by the Universal Image Loader singleton using the DisplayImageOptions passed in,
 * so caching and placeholders are decided by the caller. The goods list must be non-null because
 * getCount and getItem read it directly; setDatas replaces it and redraws. Rows are recycled
 * through a ViewHolder in the view tag.
 */
package wxsh.cardmanager.ui.fragment.adapter;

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
import wxsh.cardmanager.beans.Goods;

/**
 * 商品列表
 * 
 * 
 */
public class ProductAdapter extends BaseAdapter {

	private Context context;
	private List<Goods> mDatas;
	private DisplayImageOptions options;

	public ProductAdapter(Context context, DisplayImageOptions options,
			List<Goods> mDatas) {
		this.context = context;
		this.mDatas = mDatas;
		this.options = options;
	}

	public void setDatas(List<Goods> mDatas) {
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Goods getItem(int position) {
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
					R.layout.listview_productlist_item, null);
			mViewHolder.mIvImg = (ImageView) convertView
					.findViewById(R.id.listview_productlist_item_img);

			mViewHolder.mTvName = (TextView) convertView
					.findViewById(R.id.listview_productlist_item_name);
			mViewHolder.mTvPayTime = (TextView) convertView
					.findViewById(R.id.listview_productlist_item_paytime);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		Goods mGoods = getItem(position);
		if (mGoods != null) {
			// Called on every bind, so a recycled ImageView is pointed at the current item's thumb
			// URL instead of keeping the previous image.
			ImageLoader.getInstance().displayImage(mGoods.getThumb(),
					mViewHolder.mIvImg, options);

			mViewHolder.mTvName.setText(mGoods.getGoods_name());
			// Price and unit are joined with 元/; for example, price 12.5 and unit box give
			// 12.5元/box.
			mViewHolder.mTvPayTime.setText(mGoods.getGoods_price() + "元/" + mGoods.getUnit_name());

		}
		return convertView;
	}

	class ViewHolder {
		TextView mTvName;
		TextView mTvPayTime;
		ImageView mIvImg;
	}
}
