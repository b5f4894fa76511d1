// Stand-in for afinal's net.tsz.afinal.FinalHttp (the afinal jar is served by no registry).
// Real HTTP with HttpURLConnection on background threads; AjaxCallBack methods run on the main looper.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

public class FinalHttp {

	private static final int TIMEOUT = 10 * 1000;
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp");
			t.setDaemon(true);
			return t;
		}
	});

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();

	public void addHeader(String header, String value) {
		mHeaders.put(header, value);
	}

	public void get(String url, AjaxCallBack<? extends Object> callBack) {
		request(url, null, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
		request(url, params != null ? params : new AjaxParams(), null, callBack);
	}

	public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callback) {
		return request(url, null, target, callback);
	}

	@SuppressWarnings("unchecked")
	private <T> HttpHandler<T> request(final String url, final AjaxParams params, final String target,
			AjaxCallBack<? extends Object> cb) {
		final AjaxCallBack<Object> callBack = (AjaxCallBack<Object>) cb;
		final Request<T> handler = new Request<T>();
		final Map<String, String> headers = new LinkedHashMap<String, String>(mHeaders);
		deliver(handler, new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					handler.mConnection = conn;
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					for (Map.Entry<String, String> h : headers.entrySet()) {
						conn.setRequestProperty(h.getKey(), h.getValue());
					}
					if (params != null) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", params.getContentType());
						OutputStream out = conn.getOutputStream();
						params.writeTo(out);
						out.close();
					}
					final int code = conn.getResponseCode();
					if (code < 200 || code >= 300) {
						final String msg = conn.getResponseMessage();
						deliver(handler, new Runnable() {
							public void run() {
								callBack.onFailure(new IOException("HTTP " + code + " " + msg), code, msg);
							}
						});
						return;
					}
					final Object result = target != null ? save(conn, target, handler, callBack) : read(conn);
					deliver(handler, new Runnable() {
						public void run() {
							callBack.onSuccess(result);
						}
					});
				} catch (final Exception e) {
					deliver(handler, new Runnable() {
						public void run() {
							callBack.onFailure(e, 0, e.getMessage());
						}
					});
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
		return handler;
	}

	private static class Request<T> extends HttpHandler<T> {
		volatile HttpURLConnection mConnection;

		@Override
		public void stop() {
			super.stop();
			HttpURLConnection conn = mConnection;
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String read(HttpURLConnection conn) throws IOException {
		String charset = "UTF-8";
		String type = conn.getContentType();
		if (type != null && type.toLowerCase().contains("charset=")) {
			charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim();
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			return new String(bytes.toByteArray(), charset);
		} finally {
			in.close();
		}
	}

	private File save(HttpURLConnection conn, String target, HttpHandler<?> handler,
			final AjaxCallBack<Object> callBack) throws IOException {
		File file = new File(target);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		final long total = conn.getContentLength();
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			long current = 0;
			long lastReport = 0;
			int n;
			while (!handler.isStop() && (n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				current += n;
				long now = System.currentTimeMillis();
				if (now - lastReport >= 1000) {
					lastReport = now;
					final long done = current;
					deliver(handler, new Runnable() {
						public void run() {
							callBack.onLoading(total, done);
						}
					});
				}
			}
			final long done = current;
			deliver(handler, new Runnable() {
				public void run() {
					callBack.onLoading(total < 0 ? done : total, done);
				}
			});
		} finally {
			out.close();
			in.close();
		}
		if (handler.isStop()) {
			throw new IOException("stopped");
		}
		return file;
	}

	private void deliver(final HttpHandler<?> handler, final Runnable r) {
		mMainHandler.post(new Runnable() {
			public void run() {
				if (!handler.isStop()) {
					r.run();
				}
			}
		});
	}
}
