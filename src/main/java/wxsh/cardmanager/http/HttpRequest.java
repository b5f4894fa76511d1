/*
 * Declares GET and POST calls; each takes a URL and a result listener, typed String except in
 * getDataByte, and some also take AjaxParams or headers.
 */
package wxsh.cardmanager.http;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.message.BasicHeader;

import wxsh.cardmanager.http.RequestListener.OnResponseListener;
import wxsh.cardmanager.http.RequestListener.OnResponseMoreListener;

public interface HttpRequest {

	public void getData(String url, OnResponseListener<String> listener);

	public void postData(String url, OnResponseListener<String> listener);

	/**
	 * Overloads getData by listener type, so getData(url, null) is ambiguous and does not compile
	 * without a cast.
	 */
	public void getData(String url, OnResponseMoreListener<String> listener);

	public void getDataHeader(String url, BasicHeader[] header,
			AjaxParams params, OnResponseListener<String> listener);

	public void postData(String url, AjaxParams params,
			OnResponseListener<String> listener);

	public void postFileData(String url, AjaxParams params,
			OnResponseListener<String> listener);

	public void getDataByte(String url, OnResponseListener<Object> listener);
}
