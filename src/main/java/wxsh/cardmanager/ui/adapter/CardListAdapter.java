/*
 * Shows card types, each row holding a thumbnail, a type name and a description. Thumbnails load
 * through Universal Image Loader's singleton using the display options passed in by the caller.
 * Rows are recycled through a ViewHolder in the view tag, and setDatas swaps the list and requests
 * a redraw.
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
import wxsh.cardmanager.beans.CardType;
import wxsh.cardmanager.util.ViewUtils;

public class CardListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * These options are passed unchanged to every displayImage call, and the adapter never builds
	 * or alters them.
	 */
	private DisplayImageOptions options;
	private List<CardType> mListDatas;

	public CardListAdapter(Context context, DisplayImageOptions options,
			List<CardType> mListDatas) {
		this.context = context;
		this.options = options;
		this.mListDatas = mListDatas;
	}
	
	public void setDatas(List<CardType> mListDatas){
		this.mListDatas =mListDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The list is read directly, so it must be non-null whenever the list widget asks for
		// rows.
		return mListDatas.size();
	}

	@Override
	public CardType getItem(int position) {
		return mListDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_cardlist_item, null);
			mViewHolder.mIvImg = (ImageView) convertView
					.findViewById(R.id.listview_cardlist_item_img);
			mViewHolder.mTvName = (TextView) convertView
					.findViewById(R.id.listview_cardlist_item_name);
			mViewHolder.mTvDesc = (TextView) convertView
					.findViewById(R.id.listview_cardlist_item_desc);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		CardType mCatdTypes =getItem(position);
		if(mCatdTypes !=null){
			mViewHolder.mTvName.setText(mCatdTypes.getType_name());
			mViewHolder.mTvDesc.setText(mCatdTypes.getType_desc());
			// displayImage is called on every bind so that a recycled ImageView is pointed at the
			// current card's URL, and the null listener means no load callback is received.
			ImageLoader.getInstance().displayImage(mCatdTypes.getThumb_url(),mViewHolder.mIvImg, options, null);
			// This runs on each bind, right after the image request for the same view is issued.
			ViewUtils.scaleViewByWidth(mViewHolder.mIvImg);
		}
		
		return convertView;
	}

	class ViewHolder {
		ImageView mIvImg;
		TextView mTvName;
		TextView mTvDesc;
	}

}
