/*
 * Converts dp to pixels by delegating to DensityUtil.dip2px.
 */
package wxsh.cardmanager.util;

import android.content.Context;

public class DensityUtil2 {

	public static int dip2px(Context context, float dp) {
		return DensityUtil.dip2px(context, dp);
	}
}
