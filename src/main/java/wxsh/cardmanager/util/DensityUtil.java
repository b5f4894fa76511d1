/*
 * Converts dp to pixels by screen density, rounded to nearest: 10 dp at density 2.75 gives 27.5 +
 * 0.5, truncated to 28 px.
 */
package wxsh.cardmanager.util;

import android.content.Context;

public class DensityUtil {

	/** dp转px */
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int dp2px(Context context, float dp) {
		return dip2px(context, dp);
	}
}
