/*
 * Fills the bottom menu with the store address as title and one row per Navigate, labelled by
 * getName, reporting the row's index in the list on click.
 */
package wxsh.cardmanager.view.popup;

import android.app.Activity;
import android.view.View;

import java.util.List;

import wxsh.cardmanager.beans.Navigate;

/**
 * 到店导航方式选择：标题为门店地址，每种导航（地图应用）一行，点选回调其位置
 */
public class NavigatePopup extends BottomMenuPopup {

	public interface NavigateListener {
		void onNavigateItemClick(int position);
	}

	private NavigateListener mListener;

	public NavigatePopup(Activity activity, NavigateListener listener) {
		super(activity);
		mListener = listener;
	}

	public void setData(String address, List<Navigate> navigates) {
		// The title is set first so the first row's divider margin sees it visible; an empty
		// address hides it.
		setTitle(address);
		clearItems();
		if (navigates == null) {
			return;
		}
		for (int i = 0; i < navigates.size(); i++) {
			final int position = i;
			addItem(navigates.get(i).getName(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// position is the index in navigates, so callers look it up in the same
						// list.
						mListener.onNavigateItemClick(position);
					}
				}
			});
		}
	}
}
