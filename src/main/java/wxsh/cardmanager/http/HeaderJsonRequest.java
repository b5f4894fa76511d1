/*
 * JSON request whose headers come from a settable map instead of Volley's empty default; the body
 * and parsing stay with JsonObjectRequest.
 */
package wxsh.cardmanager.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A JsonObjectRequest that sends extra headers.
 */
public class HeaderJsonRequest extends JsonObjectRequest {

	/**
	 * Empty by default so Volley gets a non-null map; setHeaders replaces it with the caller's
	 * map, not a copy.
	 */
	private Map<String, String> headers = new HashMap<String, String>();

	public HeaderJsonRequest(int method, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}
}
