// Stand-in for FlycoDialog's com.flyco.dialog.widget.NormalDialog (FlycoDialog is served by no registry).
// An alert Dialog built from plain views: optional title, content text and 1-3 buttons, set up by chained
// setters; optional show/dismiss animations. A button without a listener dismisses the dialog.
package com.flyco.dialog.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnClickL;

public class NormalDialog extends Dialog {

	public static final int STYLE_ONE = 0;
	public static final int STYLE_TWO = 1;

	private boolean mTitleShow = true;
	private int mBgColor = Color.WHITE;
	private int mStyle = STYLE_ONE;
	private float mCornerRadius = 3;
	private String mTitle = "温馨提示";
	private int mTitleTextColor = Color.parseColor("#61AEDC");
	private float mTitleTextSize = 22;
	private String mContent;
	private int mContentGravity = Gravity.CENTER_VERTICAL;
	private float mContentTextSize = 17;
	private int mContentTextColor = Color.parseColor("#383838");
	private int mTitleLineColor = Color.parseColor("#61AEDC");
	private int mDividerColor = Color.parseColor("#DCDCDC");
	private int mBtnNum = 2;
	private float[] mBtnTextSizes = {15};
	private String[] mBtnTexts;
	private int[] mBtnTextColors = {Color.parseColor("#8a000000")};
	private int mBtnPressColor = Color.parseColor("#E3E3E3");
	private float mWidthScale = 0.88f;
	private BaseAnimatorSet mShowAnim;
	private BaseAnimatorSet mDismissAnim;
	private OnBtnClickL[] mListeners = {};

	private LinearLayout mRoot;
	private boolean mDismissing;

	public NormalDialog(Context context) {
		super(context);
	}

	public NormalDialog isTitleShow(boolean isTitleShow) {
		mTitleShow = isTitleShow;
		return this;
	}

	public NormalDialog bgColor(int bgColor) {
		mBgColor = bgColor;
		return this;
	}

	public NormalDialog style(int style) {
		mStyle = style;
		return this;
	}

	public NormalDialog cornerRadius(float cornerRadius) {
		mCornerRadius = cornerRadius;
		return this;
	}

	public NormalDialog title(String title) {
		mTitle = title;
		return this;
	}

	public NormalDialog titleTextColor(int titleTextColor) {
		mTitleTextColor = titleTextColor;
		return this;
	}

	public NormalDialog titleTextSize(float titleTextSize) {
		mTitleTextSize = titleTextSize;
		return this;
	}

	public NormalDialog content(String content) {
		mContent = content;
		return this;
	}

	public NormalDialog contentGravity(int contentGravity) {
		mContentGravity = contentGravity;
		return this;
	}

	public NormalDialog contentTextSize(float contentTextSize) {
		mContentTextSize = contentTextSize;
		return this;
	}

	public NormalDialog contentTextColor(int contentTextColor) {
		mContentTextColor = contentTextColor;
		return this;
	}

	public NormalDialog titleLineColor(int titleLineColor) {
		mTitleLineColor = titleLineColor;
		return this;
	}

	public NormalDialog dividerColor(int dividerColor) {
		mDividerColor = dividerColor;
		return this;
	}

	public NormalDialog btnNum(int btnNum) {
		mBtnNum = Math.max(1, Math.min(3, btnNum));
		return this;
	}

	public NormalDialog btnTextSize(float... btnTextSizes) {
		mBtnTextSizes = btnTextSizes;
		return this;
	}

	public NormalDialog btnText(String... btnTexts) {
		mBtnTexts = btnTexts;
		return this;
	}

	public NormalDialog btnTextColor(int... btnTextColors) {
		mBtnTextColors = btnTextColors;
		return this;
	}

	public NormalDialog btnPressColor(int btnPressColor) {
		mBtnPressColor = btnPressColor;
		return this;
	}

	public NormalDialog widthScale(float widthScale) {
		mWidthScale = widthScale;
		return this;
	}

	public NormalDialog showAnim(BaseAnimatorSet showAnim) {
		mShowAnim = showAnim;
		return this;
	}

	public NormalDialog dismissAnim(BaseAnimatorSet dismissAnim) {
		mDismissAnim = dismissAnim;
		return this;
	}

	// listeners go to the buttons from left to right
	public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
		mListeners = onBtnClickLs != null ? onBtnClickLs : new OnBtnClickL[0];
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mRoot = new LinearLayout(getContext());
		mRoot.setOrientation(LinearLayout.VERTICAL);
		setContentView(mRoot);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void show() {
		super.show();
		buildViews();
		int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * mWidthScale);
		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		mDismissing = false;
		if (mShowAnim != null) {
			mShowAnim.playOn(mRoot, null);
		}
	}

	@Override
	public void dismiss() {
		if (mDismissAnim == null || mRoot == null || !isShowing()) {
			super.dismiss();
			return;
		}
		if (mDismissing) {
			return;
		}
		mDismissing = true;
		mDismissAnim.playOn(mRoot, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				NormalDialog.super.dismiss();
				mRoot.setTranslationY(0);
				mRoot.setAlpha(1);
			}
		});
	}

	private void buildViews() {
		Context context = getContext();
		float radius = dp(mCornerRadius);
		mRoot.removeAllViews();
		mRoot.setBackgroundDrawable(roundRect(mBgColor, new float[]{radius, radius, radius, radius, radius, radius, radius, radius}));
		if (mTitleShow) {
			TextView title = new TextView(context);
			title.setText(mTitle);
			title.setTextColor(mTitleTextColor);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);
			title.setGravity(mStyle == STYLE_TWO ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
			title.setPadding(dp(20), dp(15), dp(20), mStyle == STYLE_TWO ? 0 : dp(10));
			mRoot.addView(title);
			if (mStyle == STYLE_ONE) {
				mRoot.addView(line(mTitleLineColor), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));
			}
		}
		TextView content = new TextView(context);
		content.setText(mContent);
		content.setTextColor(mContentTextColor);
		content.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContentTextSize);
		content.setGravity(mContentGravity);
		content.setMinHeight(dp(68));
		content.setPadding(dp(15), dp(10), dp(15), dp(10));
		mRoot.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mRoot.addView(line(mDividerColor), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		mRoot.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(45)));
		String[] defaults = mBtnNum == 1 ? new String[]{"确定"} : new String[]{"取消", "确定", "继续"};
		for (int i = 0; i < mBtnNum; i++) {
			if (i > 0) {
				buttons.addView(line(mDividerColor), new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			TextView btn = new TextView(context);
			btn.setGravity(Gravity.CENTER);
			btn.setText(mBtnTexts != null && i < mBtnTexts.length ? mBtnTexts[i] : defaults[i]);
			btn.setTextColor(mBtnTextColors[Math.min(i, mBtnTextColors.length - 1)]);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBtnTextSizes[Math.min(i, mBtnTextSizes.length - 1)]);
			float left = i == 0 ? radius : 0;
			float right = i == mBtnNum - 1 ? radius : 0;
			float[] corners = {0, 0, 0, 0, right, right, left, left};
			StateListDrawable bg = new StateListDrawable();
			bg.addState(new int[]{android.R.attr.state_pressed}, roundRect(mBtnPressColor, corners));
			bg.addState(new int[]{}, roundRect(mBgColor, corners));
			btn.setBackgroundDrawable(bg);
			final int index = i;
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// listeners set after show() count too
					OnBtnClickL listener = index < mListeners.length ? mListeners[index] : null;
					if (listener != null) {
						listener.onBtnClick();
					} else {
						dismiss();
					}
				}
			});
			buttons.addView(btn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
	}

	private View line(int color) {
		View line = new View(getContext());
		line.setBackgroundColor(color);
		return line;
	}

	private static GradientDrawable roundRect(int color, float[] radii) {
		GradientDrawable d = new GradientDrawable();
		d.setColor(color);
		d.setCornerRadii(radii);
		return d;
	}

	private int dp(float dp) {
		return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}
}
