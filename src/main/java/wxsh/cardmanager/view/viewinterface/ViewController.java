package wxsh.cardmanager.view.viewinterface;

import android.view.View;

/**
 * 视图状态控制器
 */

public interface ViewController {

	/**
	 * 显示加载状态
	 */
	public void showLoadView();

	/**
	 * 隐藏加载状态
	 */
	public void hideLoadView();

	/**
	 * 显示空白视图
	 */
	public View showEmptyView(String message);

	/**
	 * 隐藏空白视图
	 */
	public void hideEmptyView();
	/**
	 * 显示主视图（显示内容）
	 */
	public void showContentView();

	/**
	 * 隐藏主视图（显示内容）
	 */
	public void hideContentView();

	/**
	 * 显示错误视图 
	 */
	public View showErrorView(String message);

	/**
	 * 隐藏错误视图 
	 */
	public void hideErrorView();

}
