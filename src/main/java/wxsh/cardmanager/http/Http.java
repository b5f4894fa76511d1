/*
 * Sends each GET or POST through a fresh FinalHttp built with HeaderUtils' shared headers plus any
 * extra ones, after percent-escaping the URL. Reply bodies pass through isTokenExpired before any
 * listener sees them. On code 1 the caller receives the reply's ErrorMessage through the error
 * path instead of a success. One instance is kept for the process, and its context serves only to
 * reach HttpRequester.
 */
package wxsh.cardmanager.http;

import android.content.Context;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import wxsh.cardmanager.http.RequestListener.OnResponseListener;
import wxsh.cardmanager.http.RequestListener.OnResponseMoreListener;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.HeaderUtils;

/**
 * The app's afinal-based sender. A reply body goes to responseSuccess as it is (callers check
 * its ErrorCode); a failed connection or HTTP error goes to responseError as a message. A reply
 * saying the token is no longer valid (ErrorCode 1) starts HttpRequester's silent re-login.
 */
public class Http implements HttpRequest {

	private static final String NETWORK_ERROR = "网络连接失败，请检查网络设置后重试";

	private static Http instance;

	private final Context mContext;

	private Http(Context context) {
		// Keeps the application context so the singleton holds no screen; with a null argument it
		// falls back to AppVarManager's base context.
		mContext = context != null ? context.getApplicationContext() : AppVarManager.getInstance().getBaseContext();
	}

	/**
	 * The context matters only on the first call; later calls return the same instance whatever
	 * they pass.
	 */
	public static synchronized Http getInstance(Context context) {
		if (instance == null) {
			instance = new Http(context);
		}
		return instance;
	}

	private FinalHttp newFinalHttp(BasicHeader[] extra) {
		// A new FinalHttp per request, so extra headers given to one call are not carried into
		// another.
		FinalHttp finalHttp = new FinalHttp();
		for (Map.Entry<String, String> header : HeaderUtils.getHeaders().entrySet()) {
			finalHttp.addHeader(header.getKey(), header.getValue());
		}
		if (extra != null) {
			for (BasicHeader header : extra) {
				finalHttp.addHeader(header.getName(), header.getValue());
			}
		}
		return finalHttp;
	}

	/**
	 * Builder URLs carry raw values; characters a URL may not hold (spaces, Chinese, quotes,
	 * braces) are percent-encoded, the rest is kept.
	 */
	static String escapeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		for (char c : url.toCharArray()) {
			// Printable ASCII from '!' to '~' passes through, except the nine listed characters.
			// Space, control characters, non-ASCII characters and those nine are encoded, and '%'
			// is kept, so existing escapes survive. Example: "a b{" becomes "a%20b%7B".
			if (c > 32 && c < 127 && "\"<>\\^`{|}".indexOf(c) < 0) {
				sb.append(c);
			} else {
				try {
					// URLEncoder writes a space as '+', which a URL path would not read as a
					// space, so it is replaced with %20.
					sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20"));
				} catch (UnsupportedEncodingException e) {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	/** ErrorCode 1: the token expired; log in again in the background. */
	private boolean isTokenExpired(String body) {
		try {
			// Only a JSON object body with ErrorCode exactly 1 counts. A missing ErrorCode reads
			// as 0, and a non-JSON or array body throws and falls through to false.
			if (new JSONObject(body).optInt("ErrorCode", 0) == 1) {
				// The check has a side effect: each reply seen with code 1 calls refreshLogin
				// once.
				HttpRequester.getInstance(mContext).refreshLogin();
				return true;
			}
		} catch (Exception e) {
			// not JSON: handed to the caller as it is
		}
		return false;
	}

	private static String errorMessage(String body) {
		try {
			// Uses the reply's own ErrorMessage when present; otherwise, or for a non-JSON body,
			// it uses the fixed network text.
			return new JSONObject(body).optString("ErrorMessage", NETWORK_ERROR);
		} catch (Exception e) {
			return NETWORK_ERROR;
		}
	}

	private AjaxCallBack<String> callBack(final OnResponseListener<String> listener) {
		return new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String body) {
				// With a null listener the method returns before the token check, so such a call
				// never starts a re-login.
				if (listener == null) {
					return;
				}
				if (isTokenExpired(body)) {
					listener.responseError(errorMessage(body));
				} else {
					listener.responseSuccess(body);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (listener != null) {
					// Every transport or HTTP failure maps to the same network message; errorNo
					// and strMsg are dropped here.
					listener.responseError(NETWORK_ERROR);
				}
			}
		};
	}

	@Override
	public void getData(String url, OnResponseListener<String> listener) {
		newFinalHttp(null).get(escapeUrl(url), callBack(listener));
	}

	@Override
	public void postData(String url, OnResponseListener<String> listener) {
		// Empty AjaxParams, so the POST goes out with no body fields.
		newFinalHttp(null).post(escapeUrl(url), new AjaxParams(), callBack(listener));
	}

	@Override
	public void postData(String url, AjaxParams params, OnResponseListener<String> listener) {
		newFinalHttp(null).post(escapeUrl(url), params, callBack(listener));
	}

	/** AjaxParams holding a File are sent as multipart/form-data. */
	@Override
	public void postFileData(String url, AjaxParams params, OnResponseListener<String> listener) {
		newFinalHttp(null).post(escapeUrl(url), params, callBack(listener));
	}

	@Override
	public void getDataHeader(String url, BasicHeader[] header, AjaxParams params,
			OnResponseListener<String> listener) {
		String query = params == null ? "" : params.toString();
		// Params from AjaxParams.toString are appended, and the whole URL is escaped afterwards.
		// Example: "/a?x=1" with query "y=2" becomes "/a?x=1&y=2"; without a '?' in the URL, the
		// separator is '?'.
		if (query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		newFinalHttp(header).get(escapeUrl(url), callBack(listener));
	}

	@Override
	public void getData(String url, final OnResponseMoreListener<String> listener) {
		newFinalHttp(null).get(escapeUrl(url), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String body) {
				// Same token check as callBack, but an expired token goes to responseOtherError.
				// This listener has no null check, so callers must pass one.
				if (!isTokenExpired(body)) {
					listener.responseSuccess(body);
				} else {
					listener.responseOtherError(errorMessage(body));
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// errorNo 0 is reported as a connection failure with the fixed network text; any
				// other number passes afinal's own message through.
				if (errorNo == 0) {
					listener.responseNetworkError(NETWORK_ERROR);
				} else {
					listener.responseOtherError(strMsg);
				}
			}
		});
	}

	@Override
	public void getDataByte(String url, final OnResponseListener<Object> listener) {
		// No token check here: the body is passed on untyped, as afinal produced it, and any
		// failure gives the network text.
		newFinalHttp(null).get(escapeUrl(url), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object body) {
				listener.responseSuccess(body);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				listener.responseError(NETWORK_ERROR);
			}
		});
	}
}
