/*
 * A vertical, centred pair of text views built in code: a grey title naming the side, with a
 * larger orange count below it. bindData fills both from the given flag and list.
 */
package wxsh.cardmanager.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wxsh.cardmanager.beans.alliance.AlliShop;

/**
 * PK详情的一方（本店或盟友）：标题和该方带来的券数
 */
public class PKDetailNewShowView extends LinearLayout {

	private TextView mTvTitle;
	private TextView mTvCount;

	public PKDetailNewShowView(Context context) {
		super(context);
		init();
	}

	public PKDetailNewShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The views are created here rather than inflated, title first and count second, and kept
		// in fields for bindData.
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		mTvTitle = new TextView(getContext());
		mTvTitle.setTextColor(Color.parseColor("#333333"));
		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		addView(mTvTitle);
		mTvCount = new TextView(getContext());
		mTvCount.setTextColor(Color.parseColor("#ff9211"));
		mTvCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		addView(mTvCount);
	}

	/**
	 * @param tickets 该方的券记录，可为空
	 * @param isMine  true 为本店，false 为盟友
	 */
	public void bindData(List<?> tickets, boolean isMine, AlliShop store) {
		// The flag only picks the title: 本店 for true, 盟友 for false.
		mTvTitle.setText(isMine ? "本店" : "盟友");
		// Only the list's size matters and null counts as 0; for example, three records show as
		// 3张.
		mTvCount.setText(String.format("%d张", tickets == null ? 0 : tickets.size()));
	}
}
