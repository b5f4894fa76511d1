/*
 * Lets the user reorder cells of a non-scrolling grid by long-pressing one and dragging it. The
 * wrapped long-click listener records the picked position. On each move over another cell,
 * onTouchEvent asks the adapter, when it implements ShopItemsListener, to move the item, and then
 * follows it to the new position. On release it reports the final position. The two fields are
 * shared by both methods, so a drag begins only after a long click has set mDragPosition.
 */
package wxsh.cardmanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import wxsh.cardmanager.ui.adapter.ShopItemsListener;

/**
 * 可拖动排序的宫格：长按某格后拖动，经过其它格时通过适配器的 ShopItemsListener 交换位置，
 * 松手时报告最终选中的位置
 */
public class DragGridView extends MyGridView {

	/**
	 * Position of the cell being dragged. INVALID_POSITION means no drag is active, and
	 * onTouchEvent then behaves like the plain grid.
	 */
	private int mDragPosition = INVALID_POSITION;
	/**
	 * Set once at least one swap has happened; a long press released without moving is passed on
	 * as an ordinary release.
	 */
	private boolean mMoved;

	public DragGridView(Context context) {
		super(context);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
		super.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press picks the cell up; an outer ScrollView must not take the drag away.
				mDragPosition = position;
				mMoved = false;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// With a null outer listener the long click is not consumed, but the drag state
				// above is still set.
				return listener != null && listener.onItemLongClick(parent, view, position, id);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		ListAdapter adapter = getAdapter();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Example: dragging from cell 2 over cell 5 calls onItemMove(2, 5) and the drag
			// continues from 5. Further moves within cell 5 do nothing because target equals
			// mDragPosition.
			int target = pointToPosition((int) ev.getX(), (int) ev.getY());
			// Gaps between cells give INVALID_POSITION and are ignored. An adapter that is not a
			// ShopItemsListener never changes the order.
			if (target != INVALID_POSITION && target != mDragPosition && adapter instanceof ShopItemsListener) {
				((ShopItemsListener) adapter).onItemMove(mDragPosition, target);
				mDragPosition = target;
				mMoved = true;
				if (adapter instanceof BaseAdapter) {
					((BaseAdapter) adapter).notifyDataSetChanged();
				}
			}
			// Every move during a drag is consumed, so the grid itself does not scroll.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mMoved) {
				if (adapter instanceof ShopItemsListener) {
					((ShopItemsListener) adapter).onItemSelected(mDragPosition);
				}
				// A finished drag is not a tap: the list only hears a cancel.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			// The drag ends on both up and cancel, and the parent may intercept touches again.
			mDragPosition = INVALID_POSITION;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			return super.onTouchEvent(ev);
		default:
			return super.onTouchEvent(ev);
		}
	}
}
