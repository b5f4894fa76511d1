// Stand-in for the solvemex fork of the PullToRefresh widget (com.solvemex.thirdpart, served by no registry).
// A vertical LinearLayout holding the refreshable view between a header and a footer line. Pulling down at the
// top (or up at the bottom) past a threshold, or calling setRefreshing()/setLoadingMore(), starts a refresh
// and calls the listener; onRefreshComplete() ends it.
package com.solvemex.thirdpart.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mTouchSlop;
	private final float mTriggerDistance;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;
	private float mDownY;
	private int mPullDirection;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTriggerDistance = 60 * context.getResources().getDisplayMetrics().density;
		mHeader = createLine(context);
		mFooter = createLine(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView createLine(Context context) {
		TextView line = new TextView(context);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		line.setPadding(0, pad, 0, pad);
		line.setGravity(Gravity.CENTER);
		line.setVisibility(GONE);
		return line;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/**
	 * Unlike the public PullToRefresh library, where setting one kind of listener clears the
	 * other, this stub keeps both, and startRefresh then calls only the one-method listener.
	 */
	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	// starts a pull-down refresh, as a pull from the top does
	public final void setRefreshing() {
		startRefresh(true);
	}

	// starts a pull-up refresh (load more), as a pull from the bottom does
	public final void setLoadingMore() {
		startRefresh(false);
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	private void startRefresh(boolean pullDown) {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		TextView line = pullDown ? mHeader : mFooter;
		line.setText(pullDown ? "正在刷新…" : "正在加载…");
		line.setVisibility(VISIBLE);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (pullDown) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing || !isEnabled()) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && isReadyForPullStart()) {
				mPullDirection = 1;
			} else if (dy < -mTouchSlop && isReadyForPullEnd() && mOnRefreshListener2 != null) {
				mPullDirection = -1;
			}
			break;
		}
		return mPullDirection != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPullDirection == 0) {
			return super.onTouchEvent(ev);
		}
		float pulled = (ev.getY() - mDownY) / 2;
		boolean beyond = Math.abs(pulled) >= mTriggerDistance;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mRefreshableView.setTranslationY(pulled);
			TextView line = mPullDirection > 0 ? mHeader : mFooter;
			line.setText(beyond ? "松开刷新" : (mPullDirection > 0 ? "下拉刷新" : "上拉加载"));
			line.setVisibility(VISIBLE);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mRefreshableView.setTranslationY(0);
			mHeader.setVisibility(GONE);
			mFooter.setVisibility(GONE);
			if (beyond && ev.getAction() == MotionEvent.ACTION_UP) {
				startRefresh(mPullDirection > 0);
			}
			mPullDirection = 0;
			return true;
		}
		return true;
	}
}
