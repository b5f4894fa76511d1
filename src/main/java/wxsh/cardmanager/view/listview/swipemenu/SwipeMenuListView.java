/*
 * Wraps the library's swipe-menu list so callers use this package's SwipeMenuCreator, SwipeMenu
 * and click listener types. Each library callback is bridged: the library menu is wrapped in a
 * local SwipeMenu by `copyOf`, passed to the caller, and for creation the resulting items are
 * added back.
 */
package wxsh.cardmanager.view.listview.swipemenu;

import android.content.Context;
import android.util.AttributeSet;

import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem;

/**
 * 行可左滑出菜单的ListView（pulltorefresh 库的 SwipeMenuListView），菜单创建器和点击回调使用本包的
 * SwipeMenuCreator、SwipeMenu
 */
public class SwipeMenuListView extends com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Builds a local SwipeMenu with the same context, view type, position and item objects; the
	 * items are shared, not cloned.
	 */
	private static SwipeMenu copyOf(com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenu menu) {
		SwipeMenu copy = new SwipeMenu(menu.getContext(), menu.getViewType(), menu.getViewPosition());
		for (SwipeMenuItem item : menu.getMenuItems()) {
			copy.addMenuItem(item);
		}
		return copy;
	}

	public void setMenuCreator(final SwipeMenuCreator creator) {
		super.setMenuCreator(new com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator() {
			@Override
			public void create(com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenu menu) {
				// The caller fills the local copy; its items are then added to the library menu,
				// which is the one the list renders.
				SwipeMenu ownMenu = copyOf(menu);
				creator.create(ownMenu);
				for (SwipeMenuItem item : ownMenu.getMenuItems()) {
					menu.addMenuItem(item);
				}
			}
		});
	}

	public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
		super.setOnMenuItemClickListener(new com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenu menu, int index) {
				// With no listener, the click is reported as not handled (false).
				return listener != null && listener.onMenuItemClick(position, copyOf(menu), index);
			}
		});
	}
}
