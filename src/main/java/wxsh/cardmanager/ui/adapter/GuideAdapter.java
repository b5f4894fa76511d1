/*
 * Pages through a fixed array of drawable ids, creating a stretched full-size ImageView for each
 * page when the pager asks and removing it when the pager drops it; a null array gives no pages.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 引导页适配器,每页一张图片
 */
public class GuideAdapter extends PagerAdapter {

	private Context context;

	private int[] mImageIds;

	public GuideAdapter(Context context, int[] imageIds) {
		this.context = context;
		this.mImageIds = imageIds;
	}

	@Override
	public int getCount() {
		return mImageIds == null ? 0 : mImageIds.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity is the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(mImageIds[position]);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
