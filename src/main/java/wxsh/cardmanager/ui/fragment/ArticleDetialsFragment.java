/*
 * Shows the detail of an article-type activity held in mActive: its title, text, cover image, date
 * range, status and an image grid. onCreateView binds the views and calls requestActiveDetials.
 * onActiveSetDetials fills the views from mActive after copying the article's title and content
 * into its name and description fields. Tapping a grid image opens ImageActivity on the full image
 * list at that index.
 */
package wxsh.cardmanager.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import wxsh.cardmanager.R;
import wxsh.cardmanager.ui.ImageActivity;
import wxsh.cardmanager.ui.adapter.ImageGridAdapter;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.util.StringUtil;
import wxsh.cardmanager.util.TimeUtil;

/**
 * 会员端文章活动详情
 */
public class ArticleDetialsFragment extends NewBaseActiveFragment implements AdapterView.OnItemClickListener {

	private ImageView mIvTitleImg;
	private TextView mTvTitle, mTvDesc, mTvTime, mTvResult;
	private GridView mGvImages;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_active_articledetials, container, false);
		mIvTitleImg = (ImageView) mView.findViewById(R.id.view_active_bigimg);
		mTvTitle = (TextView) mView.findViewById(R.id.fragment_active_articledetials_title);
		mTvDesc = (TextView) mView.findViewById(R.id.fragment_active_articledetials_desc);
		mTvTime = (TextView) mView.findViewById(R.id.fragment_active_articledetials_time);
		mGvImages = (GridView) mView.findViewById(R.id.fragment_active_articledetials_gridview);
		mTvResult = (TextView) mView.findViewById(R.id.fragment_active_articledetials_result);
		// The title and the text can be selected and copied.
		mTvTitle.setTextIsSelectable(true);
		mTvDesc.setTextIsSelectable(true);
		mGvImages.setOnItemClickListener(this);
		requestActiveDetials();
		return mView;
	}

	@Override
	protected void onActiveSetDetials() {
		// 文章的标题和内容也作为分享用的名称和描述
		if (!StringUtil.isEmpty(mActive.getTitle())) {
			mActive.setActivity_name(mActive.getTitle());
		}
		if (!StringUtil.isEmpty(mActive.getContent())) {
			mActive.setActivity_desc(mActive.getContent());
		}
		mTvTitle.setText(mActive.getActivity_name());
		mTvDesc.setText(mActive.getActivity_desc());
		// The cover is hidden when there is no thumbnail.
		if (StringUtil.isEmpty(mActive.getThumb())) {
			mIvTitleImg.setVisibility(View.GONE);
		} else {
			mIvTitleImg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mActive.getThumb(), mIvTitleImg, options);
		}
		// A start or end time of 0 shows 不限 instead of a date, and the two parts are joined with
		// 到.
		String time = mActive.getStart_time() == 0 ? "不限" : TimeUtil.intToFromatTime(mActive.getStart_time(), "yyyy-MM-dd");
		time += " 到   " + (mActive.getEnd_time() == 0 ? "不限" : TimeUtil.intToFromatTime(mActive.getEnd_time(), "yyyy-MM-dd"));
		mTvTime.setText(time);
		mTvResult.setVisibility(View.VISIBLE);
		// Only status 4 shows as ended; every other status shows as in progress.
		mTvResult.setText(mActive.getStatus() == 4 ? "活动进程：已结束..." : "活动进程：进行中...");
		// Without images the grid gets no adapter and stays empty.
		if (!CollectionUtil.isEmpty(mActive.getImages())) {
			mGvImages.setAdapter(new ImageGridAdapter(mContext, mActive.getImages(), options));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// Sends the whole image list with the tapped index under the key positon; these keys must
		// match the ones ImageActivity reads.
		bundle.putParcelableArrayList("image", mActive.getImages());
		bundle.putString("title", "活动图片");
		bundle.putInt("positon", position);
		Intent intent = new Intent(mContext, ImageActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
