/*
 * A ViewPager whose swipe gestures can be switched off. With `mScrollable` false, both touch
 * methods return false, so the pager neither intercepts nor consumes touches and children still
 * get them.
 */
package wxsh.cardmanager.view.alliance;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭手势滑动的ViewPager：setScrollable(false) 后只能通过 setCurrentItem 翻页
 */
public class NoTouchViewPager extends ViewPager {

	/**
	 * Starts true, so the pager swipes normally until `setScrollable(false)`.
	 */
	private boolean mScrollable = true;

	public NoTouchViewPager(Context context) {
		super(context);
	}

	public NoTouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		mScrollable = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mScrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mScrollable && super.onTouchEvent(ev);
	}
}
