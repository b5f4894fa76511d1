/*
 * Volley string request whose headers and form parameters come from its own fields rather than
 * Volley's defaults. Volley calls getHeaders and getParams while sending. It calls
 * parseNetworkResponse to turn the reply bytes into the String handed to the listener, with cache
 * headers parsed from the same reply.
 */
package wxsh.cardmanager.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A StringRequest with extra headers and an optional form body; a reply without a charset is
 * read as UTF-8.
 */
public class FormRequest extends StringRequest {

	/**
	 * Starts as an empty map so getHeaders has something to return before setHeaders runs.
	 * setHeaders stores the caller's map itself, so a null argument makes getHeaders return null.
	 */
	private Map<String, String> headers = new HashMap<String, String>();
	private final Map<String, String> params;

	public FormRequest(int method, String url, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		// May be null, as the shorter constructors pass; Volley then sends no form body.
		this.params = params;
	}

	public FormRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		this(method, url, null, listener, errorListener);
	}

	public FormRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// Defaults to GET with no form parameters.
		this(Method.GET, url, null, listener, errorListener);
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		return Response.success(decode(response), HttpHeaderParser.parseCacheHeaders(response));
	}

	static String decode(NetworkResponse response) {
		try {
			// parseCharset takes the charset from Content-Type, or UTF-8 when none is given. If
			// that charset name is unsupported, the platform default decodes the bytes instead.
			return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return new String(response.data);
		}
	}
}
