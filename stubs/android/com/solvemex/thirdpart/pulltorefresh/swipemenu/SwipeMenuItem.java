// Stand-in for the solvemex fork of SwipeMenuListView's SwipeMenuItem (served by no registry).
// One button of a row's swipe menu: background, width in px, title, title size in sp and colour.
package com.solvemex.thirdpart.pulltorefresh.swipemenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	private final Context mContext;
	private Drawable mBackground;
	private int mWidth;
	private String mTitle;
	private int mTitleSize = 15;
	private int mTitleColor = Color.WHITE;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public Drawable getBackground() {
		return mBackground;
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public int getTitleSize() {
		return mTitleSize;
	}

	public void setTitleSize(int titleSize) {
		mTitleSize = titleSize;
	}

	public int getTitleColor() {
		return mTitleColor;
	}

	public void setTitleColor(int titleColor) {
		mTitleColor = titleColor;
	}
}
