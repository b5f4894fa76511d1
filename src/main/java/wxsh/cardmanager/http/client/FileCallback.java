package wxsh.cardmanager.http.client;

/**
 * Progress and result of a file download; called on the main thread.
 */
public abstract class FileCallback<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
