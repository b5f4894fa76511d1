/*
 * Opens the in-app browser from a store's custom module or from the settings links, then checks
 * what the app handed the WebView. Under Robolectric the view records the last URL, extra headers,
 * client and JavaScript interfaces instead of loading anything. page replays that recorded load
 * with HttpURLConnection, so the HTML the server serves can be checked. customModule inserts a
 * module row into the server's db and opens it from the shop grid, and the bridge test calls the
 * object registered as BD_App directly, as the page's script would.
 */
package wxsh.cardmanager.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import wxsh.cardmanager.R;
import wxsh.cardmanager.Screens;
import wxsh.cardmanager.bridge.ProxyBridge;
import wxsh.cardmanager.ui.ActiveNewUserActivity;
import wxsh.cardmanager.ui.CaptureActivity;
import wxsh.cardmanager.ui.WebViewActivity;

/** The in-app browser: a store's custom module link, the service and about links, and the page's calls into the app. */
public class WebViewTest extends Steps {

	private static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.activity_webview_webview);
	}

	/** The page the browser was told to load, fetched from the stand-in with the headers it was given. */
	private static String page(Activity browser) throws Exception {
		WebView w = web(browser);
		// The recorded URL is fetched again with the recorded headers, so the server sees the same
		// request the browser would send.
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(w).getLastLoadedUrl()).openConnection();
		Map<String, String> headers = shadowOf(w).getLastAdditionalHttpHeaders();
		// No headers are recorded when the page was loaded without a header map, hence the null
		// check.
		if (headers != null) for (Map.Entry<String, String> h : headers.entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
		assertEquals(200, c.getResponseCode());
		// startsWith allows a charset suffix such as text/html; charset=utf-8.
		assertTrue(c.getContentType(), c.getContentType().startsWith("text/html"));
		try (InputStream in = c.getInputStream()) {
			// The body is decoded as UTF-8 whatever charset the header names.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The store's custom module (type 102, its link and bd code set at the platform) on the 店铺 tab. */
	private Activity customModule() {
		synchronized (server) {
			// add(0, ...) puts the module first in the store's module list. Its module_type '102'
			// is the type shopModule is then asked to open.
			server.db().all("modules").add(0, new JsonParser().parse("{id:100,store_id:1,module_type:'102',module_name:'会员专区',"
					+ "module_link:'/mobile/custom.html',bdcode:'BD8001',sort:0}").getAsJsonObject());
		}
		return shopModule(loginStaff(0), R.id.activity_shopping_gridview, "102");
	}

	@Test
	public void customModuleLinkOpensWithTheAppsHeaders() throws Exception {
		Activity browser = customModule();
		Screens.show(browser, "web-1-custom");
		String url = shadowOf(web(browser)).getLastLoadedUrl();
		// The page lives on the server's root, not under /api, and the module link gets an openid
		// query parameter.
		assertTrue(url, url.startsWith(server.baseUrl().replace("/api", "") + "/mobile/custom.html?openid="));
		Map<String, String> headers = shadowOf(web(browser)).getLastAdditionalHttpHeaders();
		assertEquals("BD8001", headers.get("bdcode"));
		// The token header must match the last token the server handed out, the one from the
		// login.
		assertEquals(server.lastToken(), headers.get("token"));
		String html = page(browser);
		assertTrue(html, html.contains("<title>会员专区</title>") && html.contains("惠民洗车(文一店)"));
		assertTrue(html, html.contains("BD_App.showSharePopup"));
	}

	/** What the page calls through BD_App reaches the browser screen. */
	@Test
	public void pageCallsReachTheApp() throws Exception {
		Activity browser = customModule();
		// The shadow returns the object registered under BD_App. It is cast to ProxyBridge so the
		// test can call the page-facing methods from Java.
		ProxyBridge<?> app = (ProxyBridge<?>) shadowOf(web(browser)).getJavascriptInterface("BD_App");
		// The shareUrl in this JSON becomes the link extra of the new-member screen that the share
		// popup opens.
		app.showSharePopup("{\"title\":\"会员专区\",\"shareUrl\":\"http://127.0.0.1:18080/mobile/custom.html\"}");
		Screens.settle();
		find(popup().getContentView(), android.widget.TextView.class, "新增会员").performClick();
		Intent open = shadowOf(browser).getNextStartedActivity();
		assertEquals(ActiveNewUserActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/mobile/custom.html", open.getStringExtra("link"));

		app.openScanner("");
		Screens.settle();
		Intent scan = shadowOf(browser).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scanner's capture extra goes back to the page as a javascript: URL that calls
		// onBD_JSScanCallBack with the code in single quotes.
		shadowOf(browser).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("capture", "V10001"));
		assertEquals("javascript:onBD_JSScanCallBack('V10001')", shadowOf(web(browser)).getLastLoadedUrl());

		app.finishActivity();
		Screens.settle();
		assertTrue(browser.isFinishing());
	}

	/** An ordinary link on the page loads in the browser; a tel: link starts a call instead. */
	@Test
	public void pageLinksLoadAndPhoneLinksCall() {
		Activity browser = customModule();
		WebViewClient client = shadowOf(web(browser)).getWebViewClient();
		// false lets the WebView load an ordinary link itself. true for the tel: link means the
		// client handled it by starting an ACTION_CALL activity.
		assertFalse(client.shouldOverrideUrlLoading(web(browser), server.baseUrl().replace("/api", "") + "/mobile/custom.html"));
		assertTrue(client.shouldOverrideUrlLoading(web(browser), "tel:057188880000"));
		assertEquals(Intent.ACTION_CALL, shadowOf(browser).getNextStartedActivity().getAction());
	}

	@Test
	public void serviceAndAboutLinksOpenTheStandInsPages() throws Exception {
		// Both links open from the settings screen, and page fetches each one to check what the
		// server served.
		Activity mine = tap(loginStaff(0), R.id.setup);
		Activity service = tap(mine, R.id.activity_safety_serve);
		assertTrue(service instanceof WebViewActivity);
		assertTrue(page(service).contains("<title>服务协议</title>"));
		Activity about = tap(mine, R.id.activity_safety_about);
		Activity site = tap(about, R.id.activity_about_official);
		assertTrue(page(site).contains("会员卡管家 V1.0"));
	}
}
