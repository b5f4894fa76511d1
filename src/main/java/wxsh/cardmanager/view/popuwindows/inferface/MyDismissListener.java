/*
 * Resets the host window's alpha to fully opaque when any popup given this listener closes; a
 * context that is not an Activity is ignored.
 */
package wxsh.cardmanager.view.popuwindows.inferface;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 弹窗关闭时恢复宿主Activity的背景透明度（弹出时被调暗）
 */
public class MyDismissListener implements PopupWindow.OnDismissListener {

	private Context context;

	public MyDismissListener(Context context) {
		this.context = context;
	}

	@Override
	public void onDismiss() {
		if (context instanceof Activity) {
			WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
			// The attributes object is changed and then written back, because the window applies
			// changes only through setAttributes.
			lp.alpha = 1.0f;
			((Activity) context).getWindow().setAttributes(lp);
		}
	}
}
