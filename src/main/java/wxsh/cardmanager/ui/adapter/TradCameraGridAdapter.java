/*
 * Shows a list of Image beans as thumbnail cells, each loaded through the shared Universal Image
 * Loader instance with the options passed to the constructor. setDatas swaps the backing list and
 * notifies the attached view, which then calls getCount, getItem and getView again. getView reuses
 * recycled cells through a ViewHolder kept on the view tag and sizes each image from the current
 * screen width.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Image;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.ScreenUtils;
import wxsh.cardmanager.util.ViewUtils;

public class TradCameraGridAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The constructor replaces this initial list with its argument, so a null list passed in makes
	 * getCount throw.
	 */
	private List<Image> mDatas = new ArrayList<Image>();
	private DisplayImageOptions displayImageOptions;

	public TradCameraGridAdapter(Context context, ArrayList<Image> mListDatas, DisplayImageOptions displayImageOptions) {
		super();
		this.context = context;
		this.mDatas = mListDatas;
		this.displayImageOptions = displayImageOptions;
	}

	public void setDatas(ArrayList<Image> mListDatas) {
		this.mDatas = mListDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Image getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an id does not stay with its image after the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (null == convertView) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_tradcamera_item, null);
			mViewHolder.mIvImg = (ImageView) convertView.findViewById(R.id.gridview_tradcamera_item_img);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// A null entry skips binding, so a recycled cell keeps the image it last showed.
		Image mImage = getItem(position);
		if (null != mImage) {
			ImageLoader.getInstance().displayImage(mImage.getThumb_url(), mViewHolder.mIvImg, displayImageOptions);
			// Cell width is a third of the screen width after 30dp is taken off. For a 1080px
			// screen where dip2px returns 90, this gives (1080 - 90) / 3 = 330px.
			int width = (AppVarManager.getInstance().getScreenWidth() - ScreenUtils.dip2px(context, 30.0F)) / 3;
			// The 80 by 80 base size and the computed width are handed to ViewUtils, which sets
			// the image's size.
			ViewUtils.scaleViewByWidth(mViewHolder.mIvImg, 80, 80, width);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView mIvImg;
	}
}
