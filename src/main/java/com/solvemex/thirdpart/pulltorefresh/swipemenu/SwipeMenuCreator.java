package com.solvemex.thirdpart.pulltorefresh.swipemenu;

/**
 * Fills a SwipeMenu with its items.
 */
public interface SwipeMenuCreator {

	/**
	 * Implementations add the menu's items to the given menu.
	 */
	public void create(SwipeMenu menu);	
}
