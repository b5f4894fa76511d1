// Stand-in for the Baidu Push SDK's PushManager (served by no registry); push needs Baidu's service, so both calls do nothing.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void enableLbs(Context context) {
	}
}
