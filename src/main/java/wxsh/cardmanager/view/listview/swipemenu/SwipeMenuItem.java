/*
 * Local subclass of the library's SwipeMenuItem, built from a context only.
 */
package wxsh.cardmanager.view.listview.swipemenu;

import android.content.Context;

/**
 * 侧滑菜单中的一个按钮，即 pulltorefresh 库中的 SwipeMenuItem
 */
public class SwipeMenuItem extends com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem {

	public SwipeMenuItem(Context context) {
		super(context);
	}
}
