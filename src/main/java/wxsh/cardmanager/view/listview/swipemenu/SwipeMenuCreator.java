/*
 * Single-method callback that receives a SwipeMenu in create so the implementer can fill it.
 */
package wxsh.cardmanager.view.listview.swipemenu;

/**
 * 带有菜单的ListView菜单创建器
 */
@SuppressWarnings("all")
public  interface SwipeMenuCreator {
	public void create(SwipeMenu menu);
}
