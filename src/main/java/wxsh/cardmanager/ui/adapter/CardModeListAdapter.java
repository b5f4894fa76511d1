/*
 * Feeds a list of card templates into an Android list view, one row per template with its name,
 * thumbnail and a checkbox. The owner passes the list and image display options to the
 * constructor, can swap the list through setDatas, and marks one row with setIndex. getView checks
 * the box only on the row whose position equals that index. Row views are reused through a
 * ViewHolder kept as each view's tag.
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
import wxsh.cardmanager.beans.CardTemplate;
import wxsh.cardmanager.util.ViewUtils;

/**
 * 卡模板列表适配器
 */
public class CardModeListAdapter extends BaseAdapter {

	private Context context;
	private List<CardTemplate> mDatas;
	/**
	 * Position of the checked row; -1 matches no position, so no box is checked until setIndex is
	 * called.
	 */
	private int selectedIndex = -1;
	private DisplayImageOptions options;

	public CardModeListAdapter(Context context, DisplayImageOptions options, List<CardTemplate> mListDatas) {
		this.context = context;
		this.options = options;
		this.mDatas = mListDatas;
	}

	/** 设置数据 **/
	public void setDatas(List<CardTemplate> mListDatas) {
		this.mDatas = mListDatas;
		notifyDataSetChanged();
	}
	
	/** 设置选择的索引 **/
	public void setIndex(int selectedIndex) {
		// Only stores the value and does not refresh the list, so rows on screen keep their old
		// check until getView runs again, for example after setDatas or a notifyDataSetChanged
		// from the caller.
		this.selectedIndex = selectedIndex;
	}
	
	/** 获取选择的索引 **/
	public int getIndex() {
		return this.selectedIndex;
	}

	@Override
	public int getCount() {
		// The list must not be null; an empty list gives zero rows.
		return mDatas.size();
	}

	@Override
	public CardTemplate getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_cardmodelist_item, null);
			mViewHolder.mTvName = (TextView) convertView.findViewById(R.id.listview_cardmodelist_item_name);
			mViewHolder.mIvImg = (ImageView) convertView.findViewById(R.id.listview_cardmodelist_item_img);
			mViewHolder.mCbChecked = (CheckBox) convertView.findViewById(R.id.listview_cardmodelist_item_checked);
			convertView.setTag(mViewHolder);
		} else
			mViewHolder = (ViewHolder) convertView.getTag();

		CardTemplate mCardTemplate = getItem(position);
		// The box only mirrors selectedIndex, so it is made non-clickable and cannot be toggled on
		// its own.
		mViewHolder.mCbChecked.setClickable(false);
		if (mCardTemplate != null) {
			mViewHolder.mTvName.setText(mCardTemplate.getTemplet_name());
			ImageLoader.getInstance().displayImage(mCardTemplate.getThumb_url(), mViewHolder.mIvImg, options, null);
			mViewHolder.mCbChecked.setChecked(position == selectedIndex);
			ViewUtils.scaleViewByWidth(mViewHolder.mIvImg);
		}
		return convertView;
	}

	class ViewHolder {
		TextView mTvName;
		ImageView mIvImg;
		CheckBox mCbChecked;
	}
}
