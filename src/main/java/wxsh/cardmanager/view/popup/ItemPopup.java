/*
 * Wraps ListPopWindow as a dropdown whose selection callback is forwarded unchanged, with the
 * list's type as popupId and its position.
 */
package wxsh.cardmanager.view.popup;

import android.app.Activity;

import java.util.List;

import wxsh.cardmanager.beans.BaseListItem;
import wxsh.cardmanager.view.popuwindows.ListPopWindow;

/**
 * 标题栏右侧的下拉菜单，点选后回调 (弹窗类型, 位置)
 */
public class ItemPopup extends ListPopWindow {

	public interface Listener {
		void onPopupItemSelected(int popupId, int position);

		default void onPlaceholderAction() {
		}
	}

	public ItemPopup(Activity activity, final Listener listener) {
		super(activity, new CallBackBaseItemListListener() {
			@Override
			public void onBaseItemSelected(int type, int pos) {
				// listener must be non-null; it is called without a check.
				listener.onPopupItemSelected(type, pos);
			}
		});
	}

	/**
	 * Both public methods pass their argument straight to the ListPopWindow setter.
	 */
	public void setItems(List<BaseListItem> items) {
		setDatas(items);
	}

	public void setPopupWidth(int width) {
		setPopWidth(width);
	}
}
