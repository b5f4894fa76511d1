// Stand-in for the Tencent QQ Connect SDK's com.tencent.open.utils.ThreadManager (the SDK is served by no registry).
// Gives the main-thread Handler the share calls are posted to.
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadManager {

	private static Handler sMainHandler;

	public static synchronized Handler getMainHandler() {
		if (sMainHandler == null) {
			sMainHandler = new Handler(Looper.getMainLooper());
		}
		return sMainHandler;
	}
}
