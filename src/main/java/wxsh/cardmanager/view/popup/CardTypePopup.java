/*
 * Shows a list of card-type items through ListPopWindow and reports a pick as its position plus
 * the matching item from the list last passed to setItems. The relay callback must exist before
 * the superclass constructor runs, so it is created first and gets its popup reference right after
 * super returns.
 */
package wxsh.cardmanager.view.popup;

import android.app.Activity;
import android.view.ViewGroup.LayoutParams;

import java.util.List;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BaseListItem;
import wxsh.cardmanager.view.popuwindows.ListPopWindow;
import wxsh.cardmanager.view.popuwindows.inferface.MyDismissListener;

/**
 * 底部弹出的会员卡类型列表，点选后回调位置和对应条目
 */
public class CardTypePopup extends ListPopWindow {

	public interface OnCardTypeSelectedListener {
		void onCardTypeSelected(int id, BaseListItem item);
	}

	/**
	 * Turns the list's (type, position) into (position, item); it needs the popup's items, so it
	 * is handed the popup once that exists.
	 */
	private static class Relay implements CallBackBaseItemListListener {
		private final OnCardTypeSelectedListener listener;
		private CardTypePopup popup;

		Relay(OnCardTypeSelectedListener listener) {
			this.listener = listener;
		}

		@Override
		public void onBaseItemSelected(int type, int pos) {
			// mItems is the same list handed to setDatas, so positions index it directly.
			List<BaseListItem> items = popup.mItems;
			if (listener != null) {
				// The list's type argument is dropped; with no items set, or a position past the
				// end, the item is null.
				listener.onCardTypeSelected(pos, items != null && pos < items.size() ? items.get(pos) : null);
			}
		}
	}

	private List<BaseListItem> mItems;

	public CardTypePopup(Activity activity, OnCardTypeSelectedListener listener) {
		this(activity, new Relay(listener));
	}

	private CardTypePopup(Activity activity, Relay relay) {
		super(activity, relay);
		// this cannot be passed before super returns, so the relay is linked here, before any
		// selection can reach it.
		relay.popup = this;
		setPopWidth(LayoutParams.MATCH_PARENT);
		setAnimationStyle(R.style.popup_window_anim);
		setOnDismissListener(new MyDismissListener(activity));
	}

	public void setItems(List<BaseListItem> items) {
		mItems = items;
		setDatas(items);
	}
}
