package wxsh.cardmanager.http.client;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Retries a failed request up to maxRetries times, a moment apart; an unknown host, an SSL
 * failure or an interrupted call is not retried.
 */
public class RetryHandler implements HttpRequestRetryHandler {

	private static final int RETRY_SLEEP_MS = 1500;

	private final int maxRetries;

	public RetryHandler(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	@Override
	public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
		if (executionCount > maxRetries || exception instanceof UnknownHostException
				|| exception instanceof SSLException || exception instanceof InterruptedIOException) {
			return false;
		}
		SystemClock.sleep(RETRY_SLEEP_MS);
		return true;
	}
}
