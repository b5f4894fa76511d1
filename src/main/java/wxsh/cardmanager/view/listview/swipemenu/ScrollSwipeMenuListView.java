/*
 * A swipe-menu list that measures all its rows so an enclosing scroll container can scroll it.
 */
package wxsh.cardmanager.view.listview.swipemenu;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在ScrollView中的侧滑菜单列表：展开全部行，由外层负责滚动
 */
public class ScrollSwipeMenuListView extends SwipeMenuListView {

	public ScrollSwipeMenuListView(Context context) {
		super(context);
	}

	public ScrollSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size a MeasureSpec can carry is 30 bits, hence `MAX_VALUE >> 2`; AT_MOST
		// with that bound lets the list measure at its full content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
