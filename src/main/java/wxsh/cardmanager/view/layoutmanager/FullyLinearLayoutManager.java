/*
 * A LinearLayoutManager that refuses scrolling in both directions, so the list itself never
 * scrolls.
 */
package wxsh.cardmanager.view.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 展开全部行的 LinearLayoutManager：列表放在 ScrollView 中时按内容撑开（自动测量），
 * 自身不滚动，滑动交给外层。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

	public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	@Override
	public boolean canScrollVertically() {
		return false;
	}

	@Override
	public boolean canScrollHorizontally() {
		return false;
	}
}
