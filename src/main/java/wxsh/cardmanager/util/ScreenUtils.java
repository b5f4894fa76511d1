/*
 * Pixel helpers for placing popups: a dp-to-px pass-through to DensityUtil, and the status bar
 * height, taken from the window's visible frame or, failing that, from the system dimension
 * resource.
 */
package wxsh.cardmanager.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

public class ScreenUtils {

	public static int dip2px(Context context, float dp) {
		return DensityUtil.dip2px(context, dp);
	}

	/** 状态栏高度，弹窗显示在它下面 */
	public static int getWindowStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// A top of 0 tells nothing about the bar, so the platform's status_bar_height dimension is
		// looked up instead; if that is missing too, 0 is returned.
		if (frame.top > 0) {
			return frame.top;
		}
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}
}
