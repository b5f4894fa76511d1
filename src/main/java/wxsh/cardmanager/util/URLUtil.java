/*
 * Converts between URL query strings and name-value lists and pulls small facts out of URL-like
 * strings. converMapToList is the shared last step: getFilterConditions parses a query string into
 * a map and hands it over, and encodeUrl turns such a list back into a query string. Other helpers
 * derive a file name from a download URL or response headers, test an image extension, read a
 * comma-separated state, add a missing scheme and append store parameters to a page link. None of
 * them keeps state between calls.
 */
package wxsh.cardmanager.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 类似URL处理工具类
 * 
 */
public class URLUtil {

	private static final String TAG = "URLUtil";

	/**
	 * 验证图片url是否符合规则
	 * 
	 * @param imgurl
	 * @return
	 */
	public static boolean isValidateImgUrl(String imgurl) {
		boolean flag = false;
		String[] array = new String[] { ".jpg", ".jpeg", ".png", ".bmp",
				".gif" };

		if (TextUtils.isEmpty(imgurl)) {
			// 如果为空，则可以不验证
			return flag;
		} else {
			// 链接中拼含小数点判断
			if (imgurl.contains(".")) {
				// The extension runs from the last dot to the end, so 'a/b.JPG' gives '.JPG' and
				// passes, while 'b.jpg?x=1' gives '.jpg?x=1' and fails.
				String temp = imgurl.substring(imgurl.lastIndexOf("."));
				for (int i = 0; i < array.length; i++) {
					if (array[i].equalsIgnoreCase(temp)) {
						flag = true;
						break;
					}
				}
			} else {
				// 链接中没有拼含小数点,跳过验证
				return flag;
			}
			return flag;
		}
	}

	/**
	 * 将map转换成list list<NameValuePair>
	 * 
	 * @param map
	 * @return
	 */
	public static List<NameValuePair> converMapToList(Map<String, String> map) {
		// A null or empty map yields an empty list, never null; entries with an empty key or value
		// are dropped, and order follows the map's key iteration.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		if (map != null && !CollectionUtil.isEmpty(map.keySet())) {
			Iterator<String> it = map.keySet().iterator();
			if (it != null) {
				while (it.hasNext()) {
					String key = it.next();
					String value = map.get(key);
					if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(value)) {
						list.add(new BasicNameValuePair(key, value));
					}
				}

			}
		}
		return list;
	}

	/**
	 * 
	 * 将参数拼成字符串
	 * 
	 * @param params
	 *            列表参数
	 * @param isencoder
	 *            是否要转码
	 * @return
	 */
	public static String encodeUrl(List<NameValuePair> params,
			boolean isencoder) {
		StringBuilder sb = new StringBuilder();
		if (CollectionUtil.isEmpty(params)) {
			return sb.toString();
		}
		boolean first = true;
		int lenght = params.size();
		for (int loc = 0; loc < lenght; loc++) {
			NameValuePair pair = params.get(loc);
			if (pair != null) {
				// Names and values are trimmed, and pairs empty after trimming are skipped, so
				// pairs (a,1), (b, ), (c,x y) with encoding give 'a=1&c=x+y'.
				String key = StringUtil.isEmpty(pair.getName()) ? "" : pair
						.getName().trim();
				String value = StringUtil.isEmpty(pair.getValue()) ? "" : pair
						.getValue().trim();
				if (StringUtil.isEmpty(key) || StringUtil.isEmpty(value)) {
					continue;
				}
				if (first) {
					first = false;
				} else {
					// The separator is added only for pairs that are kept.
					sb.append("&");
				}
				if (isencoder) {
					try {
						// URLEncoder applies form encoding, turning a space into '+'; UTF-8 is a
						// charset every Java platform supports.
						sb.append(URLEncoder.encode(key, "UTF-8") + "="
								+ URLEncoder.encode(value, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					sb.append(key + "=" + value);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 通过url获取对应的文件名
	 * <p>
	 * 如：http://www.baidu.com/test.doc ?account=12
	 * 
	 * @param downurl
	 * @return
	 */
	public static String getFileName(String downurl) {
		String filename = null;
		if (!StringUtil.isEmpty(downurl) && downurl.contains("/")
				&& downurl.contains("?")) {
			// Takes the text between the last "/" before the first "?" and that "?".
			filename = downurl.substring(downurl.lastIndexOf("/", downurl.indexOf("?")) + 1,
					downurl.indexOf("?"));
		}
		return filename;
	}

	/**
	 * 通过请求头或url获取对应的文件名
	 * 
	 * @param conn
	 * @param downurl
	 * @return
	 */
	public static String getFileName(HttpURLConnection conn, String downurl) {
		String filename = null;
		if (conn == null) {
			return filename;
		}

		int loc = 0;
		// Walks the headers by index until the first empty or missing value; a later
		// content-disposition header overwrites a name found earlier.
		while (true) {
			String header = conn.getHeaderField(loc);
			String headkey = conn.getHeaderFieldKey(loc);
			// Header index 0 has a null key, so headers without a key are skipped.
			if (StringUtil.isEmpty(header)) {
				break;
			} else {
				if (!StringUtil.isEmpty(headkey) && "content-disposition".equals(conn.getHeaderFieldKey(loc)
						.toLowerCase())) {
					Pattern pattern = Pattern.compile(".*"
							+ "filename" + "=(.*)");
					// The header is lowercased before matching and the group takes everything
					// after the last 'filename=', so 'attachment; filename="Report.PDF"' yields
					// '"report.pdf"' with the quotes kept.
					Matcher matcher = pattern.matcher(header.toLowerCase());
					if (matcher.find()) {
						filename = matcher.group(1);//获得请求头文件名
						if (StringUtil.isEmpty(filename) && !StringUtil.isEmpty(downurl)
								&& downurl.contains("/")) {
							if (downurl.contains("?")) {
								filename = downurl
										.substring(
												downurl.lastIndexOf("/", downurl.indexOf("?")) + 1,
												downurl.indexOf("?"));
							}else {
								filename = downurl.substring(
										downurl.lastIndexOf("/") + 1);
							}
						}
					}
				}
			}
			loc++;
		}
		
		if (StringUtil.isEmpty(filename) && !StringUtil.isEmpty(downurl)
				&& downurl.contains("/")) {
			if (downurl.contains("?")) {
				filename = downurl.substring(
						downurl.lastIndexOf("/", downurl.indexOf("?")) + 1, downurl.indexOf("?"));
			}else {
				filename = downurl.substring(downurl.lastIndexOf("/") + 1);
			}
		}
		return filename;
	}

	/**
	 * 将URL请求地址转换成参数列表
	 * <p>
	 * 
	 * @param url
	 * @return 参数列表
	 */
	public static List<NameValuePair> getFilterConditions(String url,
			String connect, String[] specialKey) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		HashMap<String, String> param_map = new HashMap<String, String>();

		// A URL with only one parameter has no "&" and is split into a single item.
		if (!TextUtils.isEmpty(url)) {
			String[] array = url.split("&");
			if (array != null && array.length > 0) {
				for (int i = 0; i < array.length; i++) {
					String temp = array[i];
					if (!TextUtils.isEmpty(temp) && url.contains("=")) {
						// Only the text between the first and second '=' becomes the value, so
						// 'a=b=c' stores 'b'.
						String[] values = temp.split("=");
						if (!TextUtils.isEmpty(values[0])) {
							// 没有值的参数按空值处理
							String value = values.length < 2 ? "" : values[1];
							// A repeated key is joined with connect only when it equals, ignoring
							// case, an entry of specialKey; otherwise the first value stays.
							// Example: 'type=1&type=2&page=3' with ',' and {type} gives type '1,2'
							// and page '3'. specialKey must be non-null once a key repeats.
							if (param_map.containsKey(values[0])) {
								// 拼接多个筛选条件
								for (int j = 0; j < specialKey.length; j++) {
									if (values[0]
											.equalsIgnoreCase(specialKey[j])) {
										param_map.put(
												values[0],
												param_map.get(values[0])
														+ connect + value);
									}
								}
							} else {
								param_map.put(values[0],
										TextUtils.isEmpty(value) ? ""
												: value);
							}
						}
					}
				}
			}
			// converMapToList drops keys with empty values, so 'a=&b=2' yields only b; the result
			// follows HashMap iteration order.
			params.addAll(URLUtil.converMapToList(param_map));
		}
		return params;
	};

	/**
	 * 判断是否有下载权限
	 * @param currentState
	 * @return
	 */
	public static boolean isDownloadLimit(String currentState) {
		boolean isLoad = false;
		if (TextUtils.isEmpty(currentState)) {
			return isLoad;
		} else {
			// True when the state is exactly '1' or any comma-separated part is exactly '1'; parts
			// are not trimmed, so '0,1' is true and '0, 1' is false.
			if (currentState.contains(",")) {
				String[] res = currentState.split(",");
				if (res.length > 0) {
					for (int i = 0; i < res.length; i++) {
						if (!TextUtils.isEmpty(res[i])) {
							if(res[i].equals("1")){
								isLoad = true;
							}
						}
					}
				}
			} else {
				if (currentState.equals("1")) {
					isLoad = true;
				}
			}
		}
		return isLoad;
	}

	/**
	 *@Desc 路由链接匹配，适配http及https，非http一律补齐http
	 * @param url
	 * @return
	 */
	public static String realUrl(String url){
		final Pattern toWebLinkPattern0 = Pattern.compile("(http|https):\\/\\/([\\w.]+\\/?)\\S*");
		Matcher toWebLinkMatcher0 = toWebLinkPattern0.matcher(url);
		boolean isWebLink = toWebLinkMatcher0.matches();
		if (isWebLink) {
			return url;
		}else{
			url = "http://" + url;
			return url;
		}
	}
	
	/**
	 * 微网站链接地址参数组装
	 * @param url
	 * @param user_id
	 * @param from
	 * @return
	 */
	public static String getActiveShowUrl(String url,long user_id,String from) {
		
		// Passes a vip_id of 0.
		return getActiveShowUrl(url,user_id,0,from);
	}
	
	/**
	 * 微网站链接地址参数组装
	 * @param url
	 * @param user_id
	 * @param vip_id
	 * @param from
	 * @return
	 */
	public static String getActiveShowUrl(String url,long user_id,long vip_id,String from) {
		AjaxParams ap = new AjaxParams();
		ap.put("store_id", String.valueOf(user_id));
		ap.put("vip_id", String.valueOf(vip_id));
		ap.put("isFromApp", from);
		// Only '&' is inserted before the parameters, so url is expected to already contain a '?'
		// query part.
		return url+"&"+ap.toString();
		
	}
}
