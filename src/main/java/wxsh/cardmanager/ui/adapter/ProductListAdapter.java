/*
 * Lists Goods with a thumbnail, name and price-per-unit line for MemberALLGoodActivity. Thumbnails
 * load through the shared Universal Image Loader instance, using one set of options built in the
 * constructor. Every row therefore shares the same placeholder, caching and decode settings.
 * setGoods replaces the list and redraws it.
 */
package wxsh.cardmanager.ui.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Goods;
import wxsh.cardmanager.ui.clientnew.MemberALLGoodActivity;

public class ProductListAdapter extends BaseAdapter{

	private ArrayList<Goods> goods;
	/**
	 * The activity also serves as the context for inflating rows.
	 */
	private MemberALLGoodActivity activity;
	private DisplayImageOptions imageOptions;
	
	@Override
	public Object getItem(int position) {
		return getGoods(position);
	}

	public ProductListAdapter(MemberALLGoodActivity activity, ArrayList<Goods> goods) {
		this.activity = activity;
		this.goods = goods;
		initImageOptions();
	}
	
	/**
	 * The thumb drawable is shown while loading, for an empty URI and on failure. Images are
	 * cached in memory and on disk, and loading starts after a 200 ms delay. RGB_565 decoding uses
	 * 2 bytes per pixel rather than the 4 of ARGB_8888.
	 */
	private void initImageOptions() {
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.thumb)
				.showImageForEmptyUri(R.drawable.thumb) 
				.showImageOnFail(R.drawable.thumb) 
				.cacheInMemory(true) 
				.cacheOnDisk(true) 
				.considerExifParams(true) 
				.delayBeforeLoading(200)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void setGoods(ArrayList<Goods> goods){
		this.goods = goods;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Reads the list directly, so goods must be non-null, and getGoods indexes it without
		// checks.
		return goods.size();
	}

	public Goods getGoods(int position){
		return goods.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductListViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ProductListViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.listview_fuzzyselectedlist_item, null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.listview_productlist_item_img);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.listview_productlist_item_name);
			viewHolder.payTimeView = (TextView) convertView.findViewById(R.id.listview_productlist_item_paytime);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ProductListViewHolder) convertView.getTag();
		}
		
		Goods good = getGoods(position);
		if(null != good){
			// The load is bound to this ImageView, so when a recycled row is re-bound, the later
			// request for the same view supersedes the earlier one.
			ImageLoader.getInstance().displayImage(good.getThumb(), viewHolder.imageView, imageOptions);
			viewHolder.nameView.setText(good.getGoods_name());
			// Price and unit are joined with "元/" between them. For example, price 30 with unit
			// name U shows "30元/U".
			viewHolder.payTimeView.setText(good.getGoods_price() + "元/" + good.getUnit_name());
		}
		return convertView;
	}
	
	class ProductListViewHolder{
		ImageView imageView;
		TextView nameView;
		TextView payTimeView;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
}
