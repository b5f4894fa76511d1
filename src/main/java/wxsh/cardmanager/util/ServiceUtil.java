/*
 * Thin alias that hands the running-service check to ServiceUtils under a second class name.
 */
package wxsh.cardmanager.util;

import android.content.Context;

public class ServiceUtil {

	public static boolean isServiceRunning(Context context, String className) {
		return ServiceUtils.isServiceRunning(context, className);
	}
}
