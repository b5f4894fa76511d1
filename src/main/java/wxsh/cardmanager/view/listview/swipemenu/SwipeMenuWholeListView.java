/*
 * Behaves exactly like ScrollSwipeMenuListView; it only adds constructors.
 */
package wxsh.cardmanager.view.listview.swipemenu;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 显示全部行的侧滑菜单列表（结账、充值页的已选项目），与 ScrollSwipeMenuListView 相同
 */
public class SwipeMenuWholeListView extends ScrollSwipeMenuListView {

	public SwipeMenuWholeListView(Context context) {
		super(context);
	}

	public SwipeMenuWholeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
