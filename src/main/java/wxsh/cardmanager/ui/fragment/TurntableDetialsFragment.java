/*
 * Shows a prize-wheel activity: cover image, shared header, draw limit, description and prize
 * list. onCreateView looks up the views once and starts requestActiveDetials. onActiveSetDetials
 * then fills them first from the passed-in activity and again from the server copy.
 */
package wxsh.cardmanager.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.ui.fragment.adapter.TuruntabledetialsGoodsListAdapter;
import wxsh.cardmanager.util.CollectionUtil;
import wxsh.cardmanager.view.MyListView;

/**
 * 会员端大转盘活动详情：活动信息、抽奖次数限制和奖品列表
 */
public class TurntableDetialsFragment extends NewBaseActiveFragment {

	/**
	 * Indexed by limit_unit: 0 is the whole activity period, 1 daily, 2 weekly and 3 monthly.
	 */
	private static final String[] LIMIT_UNITS = { "活动期间", "每天", "每周", "每月" };

	private View mView;
	private ImageView mIvTitleImg;
	private TextView mTvFreTimeLimit, mTvActiveDesc;
	private MyListView mListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_active_turntabledetials, container, false);
		mIvTitleImg = (ImageView) mView.findViewById(R.id.view_active_bigimg);
		mTvFreTimeLimit = (TextView) mView.findViewById(R.id.fragment_active_turntabledetials_limittime);
		mTvActiveDesc = (TextView) mView.findViewById(R.id.fragment_active_turntabledetials_desc);
		mListView = (MyListView) mView.findViewById(R.id.view_mylistview);
		requestActiveDetials();
		return mView;
	}

	@Override
	protected void onActiveSetDetials() {
		ImageLoader.getInstance().displayImage(mActive.getActivity_thumb(), mIvTitleImg, options);
		initHeadView(mView);
		// 例如 limit_unit 1、limit_time 2 显示“每天 2次”
		int unit = mActive.getLimit_unit();
		// An out-of-range unit gives an empty prefix, and a limit of zero or less drops the count.
		// For example, unit 5 with limit 0 shows a single space.
		String limit = unit >= 0 && unit < LIMIT_UNITS.length ? LIMIT_UNITS[unit] : "";
		mTvFreTimeLimit.setText(limit + " " + (mActive.getLimit_time() > 0 ? mActive.getLimit_time() + "次" : ""));
		mTvActiveDesc.setText(mActive.getActivity_desc());
		// Copied into a new list so the adapter gets a non-null list even when the activity has no
		// items. A new adapter is set on every call.
		ArrayList<ActiveCommon.Item> items = new ArrayList<ActiveCommon.Item>();
		if (!CollectionUtil.isEmpty(mActive.getItems())) {
			items.addAll(mActive.getItems());
		}
		mListView.setAdapter(new TuruntabledetialsGoodsListAdapter(mContext, items, options));
	}
}
