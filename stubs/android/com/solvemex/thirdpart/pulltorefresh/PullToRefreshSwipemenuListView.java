// Stand-in for the solvemex fork's PullToRefreshSwipemenuListView (served by no registry).
// A PullToRefreshListView whose refreshable view is a SwipeMenuListView.
package com.solvemex.thirdpart.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.solvemex.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;

public class PullToRefreshSwipemenuListView extends PullToRefreshListView {

	public PullToRefreshSwipemenuListView(Context context) {
		super(context);
	}

	public PullToRefreshSwipemenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		SwipeMenuListView listView = new SwipeMenuListView(context, attrs);
		// the layout attributes meant for this wrapper (id, visibility) must not hide or duplicate the list
		listView.setId(View.NO_ID);
		listView.setVisibility(View.VISIBLE);
		// row 0 is the loading header, as in PullToRefreshListView
		listView.addHeaderView(new View(context), null, false);
		return listView;
	}
}
