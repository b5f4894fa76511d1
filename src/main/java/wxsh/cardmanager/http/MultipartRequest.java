/*
 * Builds a multipart/form-data POST body from RequestParams and passes the reply text to the
 * listener. Volley asks getBodyContentType and getBody for the request when sending, and both use
 * the one BOUNDARY constant, so header and body agree. Text parts are written first, then file
 * parts, each file read whole into the in-memory body. getHeaders returns whatever map setHeaders
 * last stored, an empty map by default.
 */
package wxsh.cardmanager.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import wxsh.cardmanager.http.client.RequestParams;

/**
 * POSTs RequestParams as a multipart/form-data body (text parts and file parts, e.g. an image
 * upload) and returns the reply as a String.
 */
public class MultipartRequest extends Request<String> {

	/**
	 * Shared by the Content-Type header and every part separator in getBody.
	 */
	private static final String BOUNDARY = "----CardManagerBoundary5f1d";

	private final Response.Listener<String> listener;
	private final RequestParams params;
	private Map<String, String> headers = new HashMap<String, String>();

	public MultipartRequest(String url, RequestParams params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		// A null params becomes an empty set, so getBody then writes only the closing boundary.
		this.params = params != null ? params : new RequestParams();
		this.listener = listener;
	}

	public void setHeaders(Map<String, String> headers) {
		// Stores the caller's map itself, so later changes to it still show in getHeaders.
		this.headers = headers;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// Each text part is a boundary line, a disposition naming the key, a UTF-8 text type,
			// a blank line, the value and CRLF; e.g. key "name", value "a" ends with name="name",
			// a blank line, then a and CRLF.
			for (Map.Entry<String, String> e : params.getParams().entrySet()) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + e.getValue() + "\r\n")
						.getBytes("UTF-8"));
			}
			byte[] buf = new byte[8192];
			// The field name is the key and the filename is the File's last path segment; the
			// file's bytes follow as application/octet-stream.
			for (Map.Entry<String, File> e : params.getFileParams().entrySet()) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + e.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(e.getValue());
				try {
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				} finally {
					// Closes each file before the next one opens, even when reading throws.
					in.close();
				}
				// CRLF ends the file content before the next boundary.
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The closing boundary with trailing dashes ends the body, even when there are no
			// parts.
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		} catch (IOException e) {
			// Any IOException, e.g. an unreadable file, reaches Volley as an AuthFailureError
			// carrying its message.
			throw new AuthFailureError(e.getMessage());
		}
		return out.toByteArray();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		return Response.success(FormRequest.decode(response), HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		listener.onResponse(response);
	}
}
