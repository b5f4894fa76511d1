/*
 * Subclass with no changes of its own; it builds the same store picker as StoreSelectPopup.
 */
package wxsh.cardmanager.view.popup;

import android.app.Activity;

/**
 * 登录时选择门店的弹窗，与 StoreSelectPopup 相同
 */
public class StoreListPopup extends StoreSelectPopup {

	public StoreListPopup(Activity activity, StoreSelectListener listener) {
		super(activity, listener);
	}
}
