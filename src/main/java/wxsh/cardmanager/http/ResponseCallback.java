package wxsh.cardmanager.http;

/**
 * The HttpRequester callback under its own name; HttpRequester takes either.
 */
public interface ResponseCallback<T> extends ResponseCallbacks.ResponseCallback<T> {
}
