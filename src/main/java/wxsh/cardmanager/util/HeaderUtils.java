package wxsh.cardmanager.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers sent with every request: the session token and the client's identity.
 */
public class HeaderUtils {

	public static Map<String, String> getHeaders() {
		AppVarManager avm = AppVarManager.getInstance();
		Map<String, String> headers = new HashMap<String, String>();
		if (!StringUtils.isEmpty(avm.getToken())) {
			headers.put("token", avm.getToken());
		}
		headers.put("device", "android");
		if (!StringUtils.isEmpty(avm.getVersionName())) {
			headers.put("version", avm.getVersionName());
		}
		return headers;
	}

	/** Headers for a web page opened from a module: the module's bd code goes along. */
	public static Map<String, String> getHeaders(String bdCode) {
		Map<String, String> headers = getHeaders();
		headers.put("bdcode", bdCode);
		return headers;
	}

	public static Map<String, String> buildHeaders(String bdCode) {
		return getHeaders(bdCode);
	}
}
