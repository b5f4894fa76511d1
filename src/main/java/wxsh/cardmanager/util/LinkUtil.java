package wxsh.cardmanager.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import wxsh.cardmanager.config.AppConstants;

/**
 * Web links: full addresses for server paths, and the store/vip/source parameters that share and
 * preview links carry.
 */
public class LinkUtil {

	public static boolean isUrl(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	/** A relative path is on the app's web server; a bare host gets http://. */
	public static String getFullUrl(String url) {
		if (StringUtils.isEmpty(url) || isUrl(url)) {
			return url;
		}
		if (url.startsWith("/")) {
			return AppConstants.getBaseUrl() + url;
		}
		return URLUtil.realUrl(url);
	}

	public static String formatUrl(String url) {
		return getFullUrl(url);
	}

	public static String normalizeLink(String url) {
		return getFullUrl(url);
	}

	public static String formatLink(String url) {
		return getFullUrl(url);
	}

	public static String buildImageUrl(String url) {
		return getFullUrl(url);
	}

	public static String fullImageUrl(String url) {
		return getFullUrl(url);
	}

	public static String toImageUrl(String url) {
		return getFullUrl(url);
	}

	/** Full address with spaces and non-ASCII characters percent-encoded. */
	public static String encodeUrl(String url) {
		return url == null ? null : Uri.encode(getFullUrl(url), ":/?&=#%@+,;~*'()!$[]");
	}

	private static String append(String url, String params) {
		return url + (url.contains("?") ? "&" : "?") + params;
	}

	/** Adds the store, the vip, where it is opened from and, when known, the member. */
	public static String buildVipUrl(String url, long storeId, long vipId, String from, long memberId) {
		String params = "store_id=" + storeId + "&vip_id=" + vipId + "&isFromApp=" + from;
		return append(getFullUrl(url), memberId > 0 ? params + "&member_id=" + memberId : params);
	}

	public static String buildPreviewUrl(String url, long storeId, long vipId, String from, long memberId) {
		return buildVipUrl(url, storeId, vipId, from, memberId);
	}

	public static String appendSource(String url, long storeId, String from) {
		return buildVipUrl(url, storeId, 0, from, 0);
	}

	public static String buildShareUrl(String url, long storeId, String from) {
		return appendSource(url, storeId, from);
	}

	public static String buildShareLink(String url, long storeId, String from) {
		return appendSource(url, storeId, from);
	}

	public static Map<String, String> getUrlParams(String url) {
		Map<String, String> params = new HashMap<String, String>();
		Uri uri = Uri.parse(url);
		for (String name : uri.getQueryParameterNames()) {
			params.put(name, uri.getQueryParameter(name));
		}
		return params;
	}

	/** A link to the app's own web server (or its short-link service). */
	public static boolean isProperDomain(String url) {
		if (!isUrl(url)) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		String baseUrl = AppConstants.getBaseUrl();
		return (url.startsWith(baseUrl) && host.equalsIgnoreCase(Uri.parse(baseUrl).getHost()))
				|| host.equalsIgnoreCase("w.url.cn");
	}

	public static boolean isRealDomain(String url) {
		return isUrl(url);
	}
}
