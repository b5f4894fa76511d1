// Stand-in for the solvemex fork of SwipeMenuListView's SwipeMenu (served by no registry).
// The menu of one list row: its items, the row's adapter view type and its adapter position.
package com.solvemex.thirdpart.pulltorefresh.swipemenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	private final Context mContext;
	private final int mViewType;
	private final int mViewPosition;
	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context, int viewType, int viewPosition) {
		mContext = context;
		mViewType = viewType;
		mViewPosition = viewPosition;
	}

	public Context getContext() {
		return mContext;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public SwipeMenuItem getMenuItem(int index) {
		return mItems.get(index);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}

	public int getViewType() {
		return mViewType;
	}

	public int getViewPosition() {
		return mViewPosition;
	}
}
