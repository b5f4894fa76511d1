package wxsh.cardmanager.http;

import org.json.JSONException;

public class ResponseCallbacks<T> {
  public interface ResponseCallback<T> {
    void onSuccess(T response) throws JSONException;

    void onFailure(T response);
  }
}
