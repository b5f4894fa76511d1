/*
 * Fills the bottom menu with text rows and reports each click as a running index offset by
 * firstIndex.
 */
package wxsh.cardmanager.view.popup;

import android.app.Activity;
import android.view.View;

import java.util.List;

/**
 * 底部“更多”菜单，点选第 i 项回调 onMoreMenuSelected(起始序号 + i)
 */
public class MorePopupWindow extends BottomMenuPopup {

	public interface MoreMenuListener {
		void onMoreMenuSelected(int index);
	}

	private MoreMenuListener mListener;

	public MorePopupWindow(Activity activity, MoreMenuListener listener) {
		super(activity);
		mListener = listener;
	}

	/**
	 * @param firstIndex 第一项回调的序号，其后依次加一
	 */
	public void setItems(List<String> items, int firstIndex) {
		// Old rows are removed first, so repeated calls replace the menu; a null list leaves only
		// the cancel row.
		clearItems();
		if (items == null) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			// Each row captures its own index: firstIndex 3 with two items reports 3 and then 4.
			final int index = firstIndex + i;
			addItem(items.get(i), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onMoreMenuSelected(index);
					}
				}
			});
		}
	}
}
