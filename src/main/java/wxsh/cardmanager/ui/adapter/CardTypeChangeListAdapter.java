/*
 * Backs a single-choice list of card types: each row shows the type's thumbnail, name and a
 * checkbox, and tapping a row makes it the chosen one. The chosen row is held in selectedIndex,
 * which setIndex and the row click listener write and getView reads to check the one box whose
 * position matches. After a tap the whole list is redrawn so the previously checked row clears.
 * setDatas replaces the list and refreshes but keeps the index, so it then points at whatever item
 * sits at that position.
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
import wxsh.cardmanager.util.ViewUtils;

public class CardTypeChangeListAdapter extends BaseAdapter {
	
	private Context context;
	private List<CardType> mDatas;
	/**
	 * -1 means no row is checked.
	 */
	private int selectedIndex = -1;
	private DisplayImageOptions options;
	
	public CardTypeChangeListAdapter(Context context, DisplayImageOptions options, List<CardType> mListDatas) {
		this.options = options;
		this.context = context;
		this.mDatas = mListDatas;
	}

	/** 设置数据 **/
	public void setDatas(List<CardType> mListDatas) {
		this.mDatas = mListDatas;
		notifyDataSetChanged();
	}

	/** 设置选择的索引 **/
	public void setIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	
	public int getIndex() {
		return this.selectedIndex;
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
		final ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_rangselectlist_item, null);
			mViewHolder.mIvImage = (ImageView) convertView.findViewById(R.id.listview_rangselectlist_item_img);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_rangselectlist_item_name);
			mViewHolder.mCbChecked = (CheckBox) convertView.findViewById(R.id.listview_rangselectlist_item_checked);
			convertView.setTag(mViewHolder);
		} else
			mViewHolder = (ViewHolder) convertView.getTag();

		CardType mCardType = getItem(position);
		if (mCardType != null) {
			ImageLoader.getInstance().displayImage(mCardType.getThumb_url(), mViewHolder.mIvImage, options);
			ViewUtils.scaleViewByWidth(mViewHolder.mIvImage);
			mViewHolder.mCbChecked.setChecked(position == selectedIndex);
			mViewHolder.mTvName.setText(mCardType.getType_name());
		}
		
		// Taps are handled by the row listener below, so the box itself is made non-clickable and
		// only reflects selectedIndex.
		mViewHolder.mCbChecked.setClickable(false);
		// A new listener is attached on every bind so that a recycled row view reports its current
		// position, not the one it was first created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: with row 2 checked, tapping row 5 sets the index to 5 and the refresh
				// unchecks row 2 and checks row 5; tapping the checked row again leaves it
				// checked.
				selectedIndex = position;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		ImageView mIvImage;
		TextView mTvName;
		CheckBox mCbChecked;
	}
}
