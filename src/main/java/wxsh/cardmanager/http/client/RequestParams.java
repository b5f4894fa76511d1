package wxsh.cardmanager.http.client;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters: text values (query string or form body) and files (multipart body).
 * A null value is left out; a key put twice keeps the last value.
 */
public class RequestParams {

	private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, File> fileParams = new LinkedHashMap<String, File>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, File file) {
		if (key != null && file != null) {
			fileParams.put(key, file);
		}
	}

	/** Text values, e.g. for a Volley form body. */
	public Map<String, String> getParams() {
		return urlParams;
	}

	public Map<String, File> getFileParams() {
		return fileParams;
	}

	/** k=v&k=v with the values URL-encoded, so Chinese, JSON and spaces survive in a URL. */
	public String getParamString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	/**
	 * Percent-encodes (UTF-8) all but unreserved characters; an existing %XX escape is kept, so
	 * a value the caller already encoded is not encoded twice.
	 */
	private static String encode(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i += Character.charCount(s.codePointAt(i))) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.~".indexOf(c) >= 0
					|| (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2)))) {
				sb.append(c);
			} else {
				try {
					String ch = new String(Character.toChars(s.codePointAt(i)));
					sb.append(URLEncoder.encode(ch, "UTF-8").replace("+", "%20"));
				} catch (UnsupportedEncodingException e) {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	@Override
	public String toString() {
		return getParamString();
	}
}
