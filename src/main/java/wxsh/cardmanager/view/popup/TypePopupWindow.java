/*
 * Wraps ListPopWindow as a dropdown that forwards the list's type and position as section and
 * position.
 */
package wxsh.cardmanager.view.popup;

import android.app.Activity;

import java.util.List;

import wxsh.cardmanager.beans.BaseListItem;
import wxsh.cardmanager.view.popuwindows.ListPopWindow;

/**
 * 活动类型下拉菜单，点选后回调 (分组, 位置)
 */
public class TypePopupWindow extends ListPopWindow {

	public interface OnPopupItemClickListener {
		void onPopupItemClick(int section, int position);
	}

	public TypePopupWindow(Activity activity, final OnPopupItemClickListener listener) {
		super(activity, new CallBackBaseItemListListener() {
			@Override
			public void onBaseItemSelected(int type, int pos) {
				// listener must be non-null; it is called without a check.
				listener.onPopupItemClick(type, pos);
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
