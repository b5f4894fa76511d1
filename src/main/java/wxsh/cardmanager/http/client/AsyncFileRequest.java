/*
 * Downloads an HTTP response body into a file on a background thread and reports start, progress
 * and result to a FileCallback on the main thread. doInBackground expects params[0] as an
 * HttpUriRequest, params[1] as the target path and an optional params[2] Boolean for resuming. It
 * returns either the File or the caught Exception, and onPostExecute picks onSuccess or onFailure
 * by which one came back.
 */
package wxsh.cardmanager.http.client;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * Downloads a request's body into a file (params: the request, the target path, whether to
 * resume a partial file) and reports to the callback.
 */
public class AsyncFileRequest<T> extends AsyncTask<Object, Long, Object> {

	private final AbstractHttpClient client;
	private final HttpContext context;
	private final FileCallback<T> callback;

	public AsyncFileRequest(AbstractHttpClient client, HttpContext context, FileCallback<T> callback,
			String charset) {
		this.client = client;
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		callback.onStart();
	}

	@Override
	protected Object doInBackground(Object... params) {
		HttpUriRequest request = (HttpUriRequest) params[0];
		File file = new File((String) params[1]);
		// Only Boolean.TRUE resumes; a missing third param or any other value starts over.
		boolean resume = params.length > 2 && Boolean.TRUE.equals(params[2]);
		try {
			// A resume starts at the bytes already on disk; a 1000-byte partial file sends RANGE
			// bytes=1000-.
			long done = resume && file.exists() ? file.length() : 0;
			if (done > 0) {
				request.addHeader("RANGE", "bytes=" + done + "-");
			}
			HttpResponse response = client.execute(request, context);
			int status = response.getStatusLine().getStatusCode();
			// Any status of 300 or more fails the task with the status line as its message.
			if (status >= 300) {
				throw new java.io.IOException(response.getStatusLine().toString());
			}
			// Only a 206 partial reply keeps the old count; any other success resets it to 0, so
			// the file opens without append and is overwritten.
			if (status != 206) {
				done = 0;
			}
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			// Resumed bytes plus this reply's length: 1000 on disk and 4000 announced give 5000,
			// sent as the first progress value.
			long total = done + response.getEntity().getContentLength();
			InputStream in = response.getEntity().getContent();
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file, done > 0);
				byte[] buf = new byte[8192];
				int n;
				// Cancellation is checked between 8192-byte chunks; bytes written so far stay in
				// the file.
				while (!isCancelled() && (n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					done += n;
					publishProgress(total, done);
				}
			} finally {
				// The nested finally still closes the input if closing the output throws.
				try {
					if (out != null) {
						out.close();
					}
				} finally {
					in.close();
				}
			}
			return file;
		} catch (Exception e) {
			// Errors are returned rather than thrown so they reach onPostExecute on the main
			// thread.
			return e;
		}
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		// Values arrive as (total, done) and are passed as count and current.
		callback.onLoading(values[0], values[1]);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		if (result instanceof Throwable) {
			callback.onFailure((Throwable) result, ((Throwable) result).getMessage());
		} else {
			callback.onSuccess((T) result);
		}
	}
}
