/*
 * Aliases for ViewUtils: both alpha methods set the window alpha, both image methods size a view
 * to full screen width at 2:1, and resizeView scales by a given design ratio.
 */
package wxsh.cardmanager.util;

import android.app.Activity;
import android.widget.ImageView;

/**
 * The ViewUtils helpers under the names other screens (Kotlin too) call.
 */
public class ViewUtil {

	public static void setBackgroundAlpha(Activity activity, float alpha) {
		ViewUtils.backgroundAlpha(activity, alpha);
	}

	public static void setWindowAlpha(Activity activity, float alpha) {
		ViewUtils.backgroundAlpha(activity, alpha);
	}

	/**
	 * Sizes to the activity-image rule: full screen width, half as tall.
	 */
	public static void adjustImageView(ImageView view) {
		ViewUtils.scaleActiveListView(view);
	}

	public static void prepareImageView(ImageView view) {
		ViewUtils.scaleActiveListView(view);
	}

	public static void resizeView(ImageView view, int baseWidth, int baseHeight, int width) {
		ViewUtils.scaleViewByWidth(view, baseWidth, baseHeight, width);
	}
}
