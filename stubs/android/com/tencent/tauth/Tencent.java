// Stand-in for the Tencent QQ Connect SDK's com.tencent.tauth.Tencent (the SDK is served by no registry).
// Sharing needs the QQ app, a host service that can't run here: every share reports onCancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		if (listener != null) {
			listener.onCancel();
		}
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		if (listener != null) {
			listener.onCancel();
		}
	}

	// no share ever starts the QQ app, so no result comes back here
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}
}
