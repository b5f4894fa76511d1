// Stand-in for the Tencent QQ Connect SDK's com.tencent.tauth.IUiListener (the SDK is served by no registry).
// Result callback of a QQ / Qzone share.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
