/*
 * Nests two callback interfaces: the first reports success or error, and the second adds separate
 * network-error and other-error callbacks.
 */
package wxsh.cardmanager.http;

public class RequestListener<T> {

	public interface OnResponseListener<T> {
		public void responseSuccess(T entity);

		public void responseError(T entity);
	}

	public interface OnResponseMoreListener<T> {
		public void responseSuccess(T entity);

		public void responseError(T entity);

		public void responseNetworkError(T entity);

		public void responseOtherError(T entity);
	}
}
