/*
 * Backs a list of help or feedback questions. Each row shows a NormalQuestion's title and content,
 * and shows a thumbnail icon only when the question has a thumb URL. getView recycles rows through
 * a ViewHolder kept in the row's tag, and setDatas swaps the whole list and redraws. Tapping a
 * visible icon opens ImageActivity with a one-image list built from that thumb.
 */
package wxsh.cardmanager.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Image;
import wxsh.cardmanager.beans.NormalQuestion;
import wxsh.cardmanager.ui.ImageActivity;
import wxsh.cardmanager.util.StringUtil;

public class HelpFeedbackAdapter extends BaseAdapter {

	private Context context;

	private List<NormalQuestion> mDatas;

	/**
	 * Keeps a reference to the given list, which getCount and getItem read on every call.
	 */
	public HelpFeedbackAdapter(Context context, List<NormalQuestion> mListDatas) {
		super();
		this.context = context;
		this.mDatas = mListDatas;
	}

	public void setDatas(List<NormalQuestion> mListDatas) {
		this.mDatas = mListDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public NormalQuestion getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mViewHolder;
		// A new row is inflated and its child views are looked up once, then stored as the row's
		// tag, so a recycled row (the else branch) reuses them without searching again.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_helpfeedbacklist_item, null);
			mViewHolder.mTvName = (TextView) convertView
					.findViewById(R.id.listview_feeblist_item_name);
			mViewHolder.mTvDesc = (TextView) convertView
					.findViewById(R.id.listview_feeblist_item_desc);
			mViewHolder.mIvImg = (ImageView) convertView
					.findViewById(R.id.listview_feeblist_item_icon);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		final NormalQuestion mNormalQuestion = getItem(position);
		if (mNormalQuestion != null) {
			mViewHolder.mTvName.setText(mNormalQuestion.getTitle());

			mViewHolder.mTvDesc.setText(mNormalQuestion.getContent());

			// 图片
			if (StringUtil.isEmpty(mNormalQuestion.getThumb())) {
				mViewHolder.mIvImg.setVisibility(View.GONE);
			} else {
				mViewHolder.mIvImg.setVisibility(View.VISIBLE);
				mViewHolder.mIvImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ImageActivity receives a list with exactly one Image whose URL is this
						// thumb, plus the fixed title string, and index 0 under the key "positon".
						ArrayList<Image> mImgs = new ArrayList<Image>();
						Image mImage = new Image();
						mImage.setImage_url(mNormalQuestion.getThumb());
						mImgs.add(mImage);
						Bundle bundle = new Bundle();
						bundle.putParcelableArrayList("image", mImgs);
						bundle.putString("title", "反馈图片");
						bundle.putInt("positon", 0);
						Intent i = new Intent();
						i.setClass(context, ImageActivity.class);
						i.putExtras(bundle);
						context.startActivity(i);
					}
				});

			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView mTvName;
		TextView mTvDesc;
		ImageView mIvImg;
	}

}
