/*
 * Wraps an Apache HttpClient set up for pooled, thread-safe use and offers file downloads that run
 * on a small shared thread pool. The constructor sets timeouts and pool limits and registers http
 * on port 80 and https on 443. It also installs two interceptors: one asks for gzip and adds the
 * instance's extra headers to every request, and the other replaces a gzip-encoded response entity
 * with one that inflates on read. downloadWithParams builds the GET URL and starts an
 * AsyncFileRequest on the static executor. All instances share at most three worker threads, while
 * each keeps its own client, context and header map.
 */
package wxsh.cardmanager.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

import wxsh.cardmanager.http.client.AsyncFileRequest;
import wxsh.cardmanager.http.client.FileCallback;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.http.client.RetryHandler;

public class FinalHttpClient {

    /**
     * Pool limit for one host. The constructor also caps the total at 10, so one host can take the
     * whole pool.
     */
    private static int maxConnectionsPerRoute = 10;
    /**
     * Used as 50 s for waiting on a pooled connection, for connecting and for socket reads; it is
     * also passed as the linger setting.
     */
    private static int timeoutMs = 50000;
    /**
     * Handed to the RetryHandler that the constructor installs.
     */
    private static int retryCount = 5;
    /**
     * Size of the fixed pool behind executor; downloads started beyond three wait in its queue.
     */
    private static int threadPoolSize = 3;

    /**
     * Shared by every download this client starts. The synchronized wrapper built in the
     * constructor lets several worker threads use it at once.
     */
    private final HttpContext httpContext;
    private final DefaultHttpClient httpClient;
    /**
     * Read when each request runs, by the request interceptor and by downloadWithParams, so
     * headers added after construction apply to later requests.
     */
    private final Map<String, String> headers;

    private String charset = "utf-8";

    public void addHeaders(Map<String, String> headers) {
        if (headers != null) {
            // putAll overwrites an existing entry with the same key, and a null map is ignored.
            this.headers.putAll(headers);
        }
    }

    public FinalHttpClient() {

        BasicHttpParams httpParams = new BasicHttpParams();

        ConnManagerParams.setTimeout(httpParams, timeoutMs);
        ConnManagerParams.setMaxConnectionsPerRoute(httpParams,
                new ConnPerRouteBean(maxConnectionsPerRoute));
        ConnManagerParams.setMaxTotalConnections(httpParams, 10);

        HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMs);
        HttpConnectionParams.setTcpNoDelay(httpParams, true);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
        HttpConnectionParams.setLinger(httpParams, timeoutMs);
        // With stale checking off, no check runs before reusing a pooled connection; a connection
        // the server has closed shows up as an I/O error of the request itself.
        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);


        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http",
                PlainSocketFactory.getSocketFactory(), 80));
        SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
        schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
        // The thread-safe manager is what lets the pooled threads share one httpClient.
        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

        httpContext = new SyncBasicHttpContext(new BasicHttpContext());
        httpClient = new DefaultHttpClient(manager, httpParams);
        httpClient.addRequestInterceptor(new HttpRequestInterceptor() {

            @Override
            public void process(
                    HttpRequest request,
                    HttpContext context) {
                // An Accept-Encoding header set by the caller is kept; otherwise gzip is
                // requested, and the response interceptor below decodes it.
                if (!request.containsHeader("Accept-Encoding")) {
                    request.addHeader("Accept-Encoding", "gzip");
                }
                for (String header : headers.keySet()) {
                    request.addHeader(header, headers.get(header));
                }
            }
        });
        httpClient.addResponseInterceptor(new HttpResponseInterceptor() {

            @Override
            public void process(HttpResponse response, HttpContext context) {
                HttpEntity entity = response.getEntity();
                if (entity == null) return;
                Header encoding = entity.getContentEncoding();
                if (encoding != null) {
                    for (HeaderElement element : encoding.getElements()) {
                        // The encoding header may list several elements. The first gzip match
                        // wraps the entity once and returns, so the body is never wrapped twice.
                        if (element.getName().equalsIgnoreCase("gzip")) {
                            response.setEntity(new GzipResponseEntity(response.getEntity()));
                            return;
                        }
                    }
                }
            }
        });
        httpClient.setHttpRequestRetryHandler(new RetryHandler(retryCount));
        // Assigned last; the interceptors only read it when a request runs, which is after
        // construction has finished.
        headers = new HashMap<String, String>();
    }

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            Thread tr = new Thread(r, "FinalHttp #" + mCount.getAndIncrement());
            // NORM_PRIORITY - 1 is 4, one step below normal. Threads are named "FinalHttp #1",
            // "FinalHttp #2" and so on from the shared counter.
            tr.setPriority(Thread.NORM_PRIORITY - 1);
            return tr;
        }
    };

    private static final Executor executor = Executors.newFixedThreadPool(threadPoolSize, threadFactory);

    static final X509HostnameVerifier trustAllHostnameVerifier = new X509HostnameVerifier() {
        @Override
        public void verify(String host, SSLSocket ssl) throws IOException {
        }

        @Override
        public void verify(String host, X509Certificate cert) throws SSLException {
        }

        @Override
        public void verify(String host, String[] cns,
                           String[] subjectAlts) throws SSLException {
        }

        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return true;
        }
    };

    /**
     * Inflates a gzip response as it is read; getContent wraps the raw stream in a new
     * GZIPInputStream each time it is called.
     */
    private static class GzipResponseEntity extends HttpEntityWrapper {

        public GzipResponseEntity(final HttpEntity wrappedEntity) {
            super(wrappedEntity);
        }

        @Override
        public InputStream getContent() throws IOException {
            return new GZIPInputStream(wrappedEntity.getContent());
        }

        @Override
        public long getContentLength() {
            // The Content-Length header counts compressed bytes, so the inflated length is
            // reported as -1, meaning unknown.
            return -1;
        }

    }

    /**
     * Shorthand with no query parameters and no resume.
     */
    public AsyncFileRequest<File> download(String url, String target, FileCallback<File> callback) {
        return downloadWithParams(url, null, target, false, callback);
    }

    public AsyncFileRequest<File> downloadWithParams(String url, RequestParams params, String target,
                                         boolean isResume, FileCallback<File> callback) {
        HttpGet get = new HttpGet(buildUrl(url, params));
        // The GET already carries gzip here, so the request interceptor leaves Accept-Encoding
        // alone when it runs.
        if (!get.containsHeader("Accept-Encoding")) {
            get.addHeader("Accept-Encoding", "gzip");
        }
        for (String header : headers.keySet()) {
            get.addHeader(header, headers.get(header));
        }
        AsyncFileRequest<File> req = new AsyncFileRequest<File>(httpClient, httpContext, callback, charset);
        // The GET, the target path and the resume flag go to the task as its arguments; the task
        // object is returned to the caller after it has been handed to the shared executor.
        req.executeOnExecutor(executor, get, target, isResume);
        return req;
    }

    public static String buildUrl(String url, RequestParams params) {
        // A null params leaves the URL unchanged; otherwise "?" and params.getParamString() are
        // appended.
        if(params ==null){
            return url;
        }
        return url + "?" + params.getParamString();
    }
}
