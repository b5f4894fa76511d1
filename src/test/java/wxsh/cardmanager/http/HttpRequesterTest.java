/*
 * Tests HttpRequester, ApiClient and UrlBytesTask against a local HttpServer on a free port, and
 * against StandServer for the expired-token case. The handler records each raw query in mQuery and
 * answers with whatever mReply holds, so a test sets mReply before calling. call wraps a request
 * in a ResponseCallback that fills a two-slot array, then runs await, which idles the main looper
 * until a callback has run. Requests to a port nothing listens on cover the connection-failure
 * paths.
 */
package wxsh.cardmanager.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stand.server.StandServer;
import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.http.ResponseCallbacks.ResponseCallback;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.MoneyUtil;
import wxsh.cardmanager.util.PrefsUtil;

/** How replies reach the screens, and what the server reads of the params, over real HTTP. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

	/**
	 * mReply and mQuery are volatile because the handler runs on the server's thread, while the
	 * test thread writes the reply and reads the query.
	 */
	private HttpServer mServer;
	private String mUrl;
	private volatile String mReply;
	private volatile String mQuery;

	@Before
	public void setUp() throws Exception {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path gets the same answer: a 200 with a UTF-8 JSON body of its exact byte length.
		// The exchange is then closed so the client sees the end of the reply.
		mServer.createContext("/", x -> {
			mQuery = x.getRequestURI().getRawQuery();
			byte[] out = mReply.getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			x.sendResponseHeaders(200, out.length);
			x.getResponseBody().write(out);
			x.close();
		});
		mServer.start();
		// The base URL ends in ?, so tests append query text directly, as in mUrl + "n=1".
		mUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/api/test?";
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	private static HttpRequester requester() {
		return HttpRequester.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Volley delivers on the main looper: idles it until done, for at most ten seconds. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// Each round checks done, then idles the main looper and sleeps 10 ms. The assertion fails
		// on round 1000 if nothing has arrived.
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue("no reply in time", i < 1000);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** A local port that nothing listens on. */
	private static int closedPort() throws IOException {
		// Binding port 0 picks a free port, and try-with-resources closes the socket on return, so
		// connections to that port are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** {"success"|"failure", what the callback got} */
	private static String[] call(Consumer<ResponseCallback<String>> request) throws InterruptedException {
		// got[1] is written before got[0] because await stops as soon as got[0] is set.
		final String[] got = new String[2];
		request.accept(new ResponseCallback<String>() {
			@Override
			public void onSuccess(String response) {
				got[1] = response;
				got[0] = "success";
			}

			@Override
			public void onFailure(String response) {
				got[1] = response;
				got[0] = "failure";
			}
		});
		await(() -> got[0] != null);
		return got;
	}

	@Test
	public void paramsReachTheServerAsTyped() throws Exception {
		mReply = "{\"ErrorCode\":0,\"ErrorMessage\":\"\"}";
		RequestParams params = new RequestParams();
		String json = "{\"goods\":[{\"id\":3,\"qty\":2}],\"note\":\"a&b=c+1 100%\"}";
		params.put("name", "张三 Li");
		params.put("json", json);
		// names and searches the ApiClient builders encode themselves must not arrive encoded or with '+'
		params.put("search_value", MoneyUtil.encode("可乐 大瓶 1+1"));
		call(cb -> requester().get(mUrl, params, cb));
		Map<String, String> got = new HashMap<String, String>();
		// Each pair is split at its first = only, then both sides are URL-decoded, so values are
		// compared as the server decodes them.
		for (String kv : mQuery.split("&")) {
			String[] p = kv.split("=", 2);
			got.put(URLDecoder.decode(p[0], "UTF-8"), URLDecoder.decode(p[1], "UTF-8"));
		}
		assertEquals("张三 Li", got.get("name"));
		assertEquals(json, got.get("json"));
		assertEquals("可乐 大瓶 1+1", got.get("search_value"));
	}

	@Test
	public void replyCodesPickTheCallback() throws Exception {
		// ErrorCode 4 goes to onSuccess with the whole body. Code 2 goes to onFailure with only
		// ErrorMessage, through both getString and postParams.
		String four = "{\"ErrorCode\":4,\"ErrorMessage\":\"\",\"Data\":{\"id\":7}}";
		mReply = four;
		assertArrayEquals(new String[] {"success", four}, call(cb -> requester().getString(mUrl + "n=1", cb)));
		mReply = "{\"ErrorCode\":2,\"ErrorMessage\":\"余额不足\"}";
		assertArrayEquals(new String[] {"failure", "余额不足"}, call(cb -> requester().getString(mUrl + "n=2", cb)));
		assertArrayEquals(new String[] {"failure", "余额不足"}, call(cb -> requester().postParams(mUrl, new RequestParams(), cb)));
		// postParams hands code 39 back whole: its caller reads the Data
		String thirtyNine = "{\"ErrorCode\":39,\"ErrorMessage\":\"\",\"Data\":{\"pay_id\":5}}";
		mReply = thirtyNine;
		assertArrayEquals(new String[] {"failure", thirtyNine}, call(cb -> requester().postParams(mUrl, new RequestParams(), cb)));
		String nobody = "http://127.0.0.1:" + closedPort() + "/api/x";
		// A refused connection ends in onFailure; its text is not checked.
		assertEquals("failure", call(cb -> requester().getString(nobody, cb))[0]);
	}

	@Test
	public void signedUrlsCarryTheTokenWithLoggingOff() {
		AppVarManager.getInstance().setToken("t1");
		// Only checks that the URL ApiClient builds contains token=t1; no request is sent.
		assertTrue(ApiClient.getInstance().getStoreList("13800000001").contains("token=t1"));
	}

	@Test
	public void aFailedDownloadIsDeliveredOnce() throws Exception {
		final List<byte[]> got = Collections.synchronizedList(new ArrayList<byte[]>());
		// get() blocks until the task's background work ends. The idle then runs what it posted to
		// the main looper, and exactly one null must reach the consumer.
		new UrlBytesTask(got::add).execute("http://127.0.0.1:" + closedPort() + "/x").get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, got.size());
		assertNull(got.get(0));
	}

	@Test
	public void expiredTokenLogsInAgainWithTheSavedAccount() throws Exception {
		// StandServer takes its fixed default port and is stopped in finally even when an
		// assertion fails.
		StandServer stand = StandServer.start(StandServer.DEFAULT_PORT);
		try {
			Context app = RuntimeEnvironment.getApplication();
			PrefsUtil.putString(app, "account_name", "13800000001");
			PrefsUtil.putString(app, "account_pwd", "123456");
			AppVarManager.getInstance().setToken("stale");
			// the caller hears of the expired token at once, while the new login runs
			assertEquals("failure", call(cb -> requester().getString(stand.baseUrl() + "/store/index?token=stale", cb))[0]);
			// The token is saved before the call, as are account_name and account_pwd in prefs.
			// The test waits until AppVarManager's token is no longer stale, then checks that the
			// server issued one.
			await(() -> !"stale".equals(AppVarManager.getInstance().getToken()));
			assertNotNull(stand.lastToken());
			// the new token is kept for the next start of the app
			AppVarManager.getInstance().setBaseContext((BaseApplication) app);
			assertEquals(stand.lastToken(), AppVarManager.getInstance().getToken());
		} finally {
			stand.stop();
		}
	}
}
