/*
 * Local subclass of the library's SwipeMenu, taking the same constructor arguments unchanged.
 */
package wxsh.cardmanager.view.listview.swipemenu;

import android.content.Context;

/**
 * 列表某一行的侧滑菜单（菜单项、行的视图类型和位置），即 pulltorefresh 库中的 SwipeMenu
 */
public class SwipeMenu extends com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenu {

	public SwipeMenu(Context context, int viewType, int viewPosition) {
		super(context, viewType, viewPosition);
	}
}
