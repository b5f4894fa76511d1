/*
 * Shows card types as rows with an optional thumbnail, a name and a check box that mirrors a
 * selected flag equal to 1. Tapping a row flips that flag in the held list and redraws, unless
 * setIsEdit(false) has turned toggling off. The list with the user's choices is read back through
 * getAdapterDatas. Thumbnails are loaded through the Universal Image Loader singleton with the
 * display options given to the constructor.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.CardType;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.ViewUtils;

/**
 * 会员卡适用范围
 */
public class RangSelectListAdapter extends BaseAdapter {

	private List<CardType> mDatas;
	private Context context;
	private DisplayImageOptions options;
	// 为 false 时点击条目不改变选中状态
	private boolean isSelected_list = true;

	public RangSelectListAdapter(Context context,
			DisplayImageOptions options,
			List<CardType> mListDatas) {
		this.options = options;
		this.context = context;
		this.mDatas = mListDatas;
	}

	public void setDatas(List<CardType> mListDatas) {
		this.mDatas = mListDatas;
		notifyDataSetChanged();
	}

	/**
	 * Does not redraw; the flag is read inside the click listener, so the change applies from the
	 * next tap.
	 */
	public void setIsEdit(boolean isSelected_list) {
		this.isSelected_list = isSelected_list;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public CardType getItem(int position) {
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
					R.layout.listview_rangselectlist_item, null);

			mViewHolder.mIvImage = (ImageView) convertView
					.findViewById(R.id.listview_rangselectlist_item_img);
			mViewHolder.mTvName = (TextView) convertView
					.findViewById(R.id.listview_rangselectlist_item_name);
			mViewHolder.mCbChecked = (CheckBox) convertView
					.findViewById(R.id.listview_rangselectlist_item_checked);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		CardType mCardType = getItem(position);
		if (mCardType != null) {
			// Rows without a thumbnail URL hide the image with GONE so no space is kept for it; a
			// recycled row gets VISIBLE back in the other branch.
			if (StringUtil.isEmpty(mCardType.getThumb_url())) {
				mViewHolder.mIvImage.setVisibility(View.GONE);
			} else {
				mViewHolder.mIvImage.setVisibility(View.VISIBLE);
				// Loads the thumbnail with the shared ImageLoader instance, using the options
				// passed to the constructor, before the view is rescaled.
				ImageLoader.getInstance().displayImage(
						mCardType.getThumb_url(),
						mViewHolder.mIvImage, options);
				ViewUtils.scaleViewByWidth(mViewHolder.mIvImage);
			}
			mViewHolder.mCbChecked.setChecked(mCardType.getSelected() == 1);
			mViewHolder.mTvName.setText(mCardType.getType_name());
		}

		// The check box is made non-clickable so taps fall through to the row listener set below.
		mViewHolder.mCbChecked.setClickable(false);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSelected_list) {
					// Uses the same toggle rule as the goods list: 1 becomes 0 and any other value
					// becomes 1. The redraw then updates the check box.
					mDatas.get(position).setSelected(
							mDatas.get(position).getSelected() == 1 ? 0 : 1);
					notifyDataSetChanged();
				}
			}
		});

		return convertView;
	}

	/**
	 * Returns the held list itself, so callers see every toggle made by taps.
	 */
	public List<CardType> getAdapterDatas() {
		return mDatas;
	}

	class ViewHolder {
		ImageView mIvImage;
		TextView mTvName;
		CheckBox mCbChecked;
	}
}
