package com.solvemex.thirdpart.pulltorefresh.library.internal;

import android.view.View;

/**
 * A public interface that should be implemented by classes that wrap AdapterViews. This is so that
 * a user can call a method on PullToRefreshAdapterView without having to worry about the child
 * AdapterView.
 * 
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls through to the same method in the wrapped AdapterView. See the documentation for
	 * {@link android.widget.AdapterView#setEmptyView(android.view.View)}.
	 * 
	 * @param emptyView
	 *            - The View to set.
	 */
	public void setEmptyView(View emptyView);

	/**
	 * Calls through to the same method in the wrapped AdapterView Class. This should be used to
	 * explicitly set the Empty View, without explicitly being called by the
	 * RefreshView state-aware methods. Mostly used by Pull-to-Refresh library internally.
	 * 
	 * @param newEmptyView
	 *            - The View to set.
	 */
	public void setEmptyViewInternal(View newEmptyView);
	
}
