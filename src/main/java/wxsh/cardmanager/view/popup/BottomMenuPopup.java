/*
 * Builds a bottom sheet in code: a grey column holding an optional title row, a column of item
 * rows that subclasses fill through clearItems and addItem, and a cancel row set 8dp below them. A
 * click on an item row or the cancel row dismisses the popup first and then runs that row's
 * action, or onCancel for the cancel row. Callbacks therefore run with the window already closed
 * and the host's alpha restored by MyDismissListener. Subclasses add items after construction, and
 * should set the title before adding items so the first row gets its divider.
 */
package wxsh.cardmanager.view.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.view.popuwindows.inferface.MyDismissListener;

/**
 * 底部菜单弹窗：可选的标题、一列选项和“取消”。点击选项先关闭弹窗再执行选项的动作。
 */
public class BottomMenuPopup extends PopupWindow {

	protected Activity mActivity;
	private LinearLayout mItemLayout;
	private TextView mTvTitle;

	public BottomMenuPopup(Activity activity) {
		super(activity);
		mActivity = activity;
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.parseColor("#f2f2f2"));
		// The title row is built hidden with empty text; setTitle shows it only for non-empty
		// text.
		mTvTitle = createRow("");
		mTvTitle.setTextColor(Color.parseColor("#999999"));
		mTvTitle.setVisibility(View.GONE);
		root.addView(mTvTitle);
		mItemLayout = new LinearLayout(activity);
		mItemLayout.setOrientation(LinearLayout.VERTICAL);
		root.addView(mItemLayout);
		TextView cancelView = createRow("取消");
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onCancel();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = dp(8);
		root.addView(cancelView, lp);

		setContentView(root);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Being focusable lets the popup take key events, so the back key dismisses it.
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popup_window_anim);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOnDismissListener(new MyDismissListener(activity));
	}

	/**
	 * 点击“取消”后调用，子类按需覆盖
	 */
	protected void onCancel() {
	}

	/**
	 * Converts dp to pixels, rounding to nearest: 8dp at density 1.33 gives 10.64 + 0.5, truncated
	 * to 11.
	 */
	protected int dp(int value) {
		return (int) (value * mActivity.getResources().getDisplayMetrics().density + 0.5f);
	}

	private TextView createRow(String text) {
		TextView row = new TextView(mActivity);
		row.setText(text);
		row.setGravity(Gravity.CENTER);
		row.setTextColor(Color.parseColor("#333333"));
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		row.setBackgroundColor(Color.WHITE);
		row.setMinHeight(dp(48));
		return row;
	}

	public void setTitle(String title) {
		mTvTitle.setText(title);
		// Null and empty titles both hide the row.
		mTvTitle.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
	}

	protected void clearItems() {
		mItemLayout.removeAllViews();
	}

	/**
	 * Returns the row so callers can restyle it; action must be non-null, since it is called
	 * without a check.
	 */
	protected TextView addItem(String text, final View.OnClickListener action) {
		TextView row = createRow(text);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				action.onClick(v);
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A 1px gap between rows shows the grey background as a divider.
		lp.topMargin = mItemLayout.getChildCount() > 0 || mTvTitle.getVisibility() == View.VISIBLE ? 1 : 0;
		// The margin is fixed when the row is added, so a title shown later leaves the first row
		// without the gap.
		mItemLayout.addView(row, lp);
		return row;
	}
}
