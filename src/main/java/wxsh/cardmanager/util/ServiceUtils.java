/*
 * Tells whether a service with a given class name is among the services the ActivityManager
 * reports as running.
 */
package wxsh.cardmanager.util;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtils {

	/** className: the service's canonical class name */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service; the loop returns at the first exact
		// name match, and a null or unmatched name falls through to false.
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}
}
