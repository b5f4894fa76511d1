// Stand-in for afinal's net.tsz.afinal.http.HttpHandler (the afinal jar is served by no registry).
// Handle of one running FinalHttp request; stop() cancels it and drops its remaining callbacks.
package net.tsz.afinal.http;

public class HttpHandler<T> {

	private volatile boolean mStopped;

	public void stop() {
		mStopped = true;
	}

	public boolean isStop() {
		return mStopped;
	}
}
