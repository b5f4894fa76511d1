/*
 * Shows news messages as one-line text rows in a ViewFlipper, moving to the next row every three
 * seconds with a half-second upward slide. init sets the interval and the in and out animations
 * once. setNews rebuilds every row from the given beans and starts flipping only when there is
 * more than one row.
 */
package wxsh.cardmanager.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

import wxsh.cardmanager.beans.AlliNewsBean;

/**
 * 联盟消息滚动条：每条消息一行，多于一条时每3秒向上翻到下一条
 */
public class AlliNewsListView extends ViewFlipper {

	public AlliNewsListView(Context context) {
		super(context);
		init();
	}

	public AlliNewsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setFlipInterval(3000);
		setInAnimation(slide(1f, 0f));
		setOutAnimation(slide(0f, -1f));
	}

	/**
	 * Offsets are fractions of the view's own height. The incoming row moves from 1 (one height
	 * below) to 0, and the outgoing row from 0 to -1, so both move up together.
	 */
	private Animation slide(float fromY, float toY) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(500);
		return animation;
	}

	public void setNews(List<AlliNewsBean> news) {
		// Flipping is stopped before the rows are cleared, so an empty or one-row list, which
		// never restarts it below, stays still.
		stopFlipping();
		removeAllViews();
		// Null leaves the view empty; an empty list ends up the same way because the loop adds
		// nothing.
		if (news == null) {
			return;
		}
		for (AlliNewsBean bean : news) {
			TextView textView = new TextView(getContext());
			textView.setText(bean.getMessage());
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setTextColor(Color.parseColor("#333333"));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		// With a single row there is nothing to flip to, so the timer starts only for two or more
		// rows.
		if (news.size() > 1) {
			startFlipping();
		}
	}
}
