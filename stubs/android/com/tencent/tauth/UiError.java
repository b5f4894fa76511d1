// Stand-in for the Tencent QQ Connect SDK's com.tencent.tauth.UiError (the SDK is served by no registry).
// Error passed to IUiListener.onError.
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
