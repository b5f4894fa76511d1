package wxsh.cardmanager.http;

import org.json.JSONException;

public class ResponseCallbacks<T> {
  public interface ResponseCallback<T> {
    void onSuccess(T response) throws JSONException;

    void onFailure(T response);
  }

  /** Untyped form: the reply arrives as an Object holding the String. */
  @SuppressWarnings("rawtypes")
  public interface Callback extends ResponseCallback {
  }
}
