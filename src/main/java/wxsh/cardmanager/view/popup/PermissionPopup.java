/*
 * Adapts SelectedPopWindow's select-all and unselect callbacks to PopupListener: select-all calls
 * hideBottomBar and unselect calls showBottomBar; listener must be non-null.
 */
package wxsh.cardmanager.view.popup;

import android.app.Activity;

import wxsh.cardmanager.view.popuwindows.SelectedPopWindow;

/**
 * 权限列表右上角菜单：“全选”调用 hideBottomBar，“反选”调用 showBottomBar
 */
public class PermissionPopup extends SelectedPopWindow {

	public interface PopupListener {
		void showBottomBar();

		void hideBottomBar();
	}

	public PermissionPopup(Activity activity, final PopupListener listener) {
		super(activity, new CallBackSelectedListener() {
			@Override
			public void onAllSelected() {
				listener.hideBottomBar();
			}

			@Override
			public void onUnSelected() {
				listener.showBottomBar();
			}
		});
	}
}
