/*
 * Downloads a URL's body as bytes off the UI thread and passes the result to a BytesCallback on
 * the UI thread. download does a blocking GET with 5 s connect and read timeouts and adds the
 * HeaderUtils headers only while a token is held. It returns null on any malformed URL or I/O
 * failure, and onPostExecute forwards whatever it got to the callback.
 */
package wxsh.cardmanager.http;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.HeaderUtils;
import wxsh.cardmanager.util.StringUtils;

public class UrlBytesTask extends AsyncTask<String, String, byte[]> {

    @Override
    protected byte[] doInBackground(String... params) {
        return download(params);
    }

    @Override
    protected void onPostExecute(byte[] result) {
        onDownloaded(result);
    }

    /**
     * deliver receives null when the download failed.
     */
    public interface BytesCallback {
        public void deliver(byte[] content);
    }

    private BytesCallback callback;

    /**
     * The callback must be non-null, because onDownloaded calls it without a check.
     */
    public UrlBytesTask(BytesCallback callback) {
        this.callback = callback;
    }

    protected byte[] download(String... params) {
        byte[] data = null;
        try {
            // Only the first execute argument is used as the URL.
            URL url = new URL(params[0]);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setDefaultUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            if (!StringUtils.isEmpty(AppVarManager.getInstance().getToken())) {
                Map<String, String> map = HeaderUtils.getHeaders();
                for (String paramKey : map.keySet()) {
                    conn.addRequestProperty(paramKey, map.get(paramKey));
                }
            }
            conn.connect();
            InputStream inputStream = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // Reads in 1024-byte chunks until read returns -1, holding the whole body in memory.
            while ((len = inputStream.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            data = baos.toByteArray();
            inputStream.close();
            baos.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    protected void onDownloaded(byte[] data) {
        super.onPostExecute(data);
        // Runs once per task on the UI thread, and data may be null.
        callback.deliver(data);
    }
}
