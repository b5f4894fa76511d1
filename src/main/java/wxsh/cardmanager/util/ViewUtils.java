/*
 * Window dimming and view sizing helpers: sets the window alpha behind popups, sizes image views
 * to a design ratio from a target width, and stretches a ListView inside a ScrollView to the
 * summed height of all its items.
 */
package wxsh.cardmanager.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtils {

	/** 设置窗口背景透明度，弹窗时变暗 */
	public static void backgroundAlpha(Activity activity, float alpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Alpha 1 is fully opaque and 0 fully transparent; callers pass a value below 1 while a
		// popup shows and 1 to restore.
		lp.alpha = alpha;
		activity.getWindow().setAttributes(lp);
	}

	/** Keeps the width:height ratio of a baseWidth x baseHeight design at the given width. */
	public static void scaleViewByWidth(ImageView view, int baseWidth, int baseHeight, int width) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			// A view not yet in a layout has no params, so fresh ones are made; width and height
			// are set again just below either way.
			lp = new ViewGroup.LayoutParams(width, width * baseHeight / baseWidth);
		}
		lp.width = width;
		// Integer division truncates: width 1080 at 2:1 gives 540, and 1081 also gives 540.
		// baseWidth must not be 0.
		lp.height = width * baseHeight / baseWidth;
		view.setLayoutParams(lp);
	}

	/** 头像：屏幕宽度的四分之一，正方形 */
	public static void scaleViewByWidth(ImageView view) {
		// A 1:1 ratio gives a square a quarter of the screen width, e.g. 270 by 270 on a 1080-wide
		// screen.
		scaleViewByWidth(view, 1, 1, AppVarManager.getInstance().getScreenWidth() / 4);
	}

	/** 活动图片：屏宽，宽高比2:1 */
	public static void scaleActiveListView(ImageView view) {
		scaleViewByWidth(view, 2, 1, AppVarManager.getInstance().getScreenWidth());
	}

	public static int getViewHeight(View view) {
		// UNSPECIFIED on both axes lets the view take its natural size, which is what the list
		// height sum needs.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	/** ListView嵌在ScrollView中时按全部条目撑开高度 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a new view for each item just to measure
			// it.
			View item = adapter.getView(i, null, listView);
			height += getViewHeight(item);
		}
		ViewGroup.LayoutParams lp = listView.getLayoutParams();
		// Dividers only sit between items: 3 items of 100 px with 2 px dividers give 304; an empty
		// adapter gives 0. The list must already have layout params.
		lp.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(lp);
	}
}
