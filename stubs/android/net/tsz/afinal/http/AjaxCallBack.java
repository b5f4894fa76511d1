// Stand-in for afinal's net.tsz.afinal.http.AjaxCallBack (the afinal jar is served by no registry).
// Callbacks of FinalHttp, all called on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
