/*
 * Fetches a URL's body as bytes on a background thread and hands the result to one of two
 * receivers on the UI thread. download does a blocking GET and yields the bytes, or null on
 * failure. dispatchResult then either posts them on the default EventBus or, when
 * MoneyUtil.isInstanceOf accepts the context as a NewLoginActivity, passes them to that activity's
 * showVerifyCode. Each constructor sets only one of the two fields, so the constructor used
 * decides which path can run.
 */
package wxsh.cardmanager.http;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import wxsh.cardmanager.holders.DataPacket;
import wxsh.cardmanager.ui.clientnew.NewLoginActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.HeaderUtils;
import wxsh.cardmanager.util.MoneyUtil;
import wxsh.cardmanager.util.StringUtils;

public class ContentLoadTask extends AsyncTask<String, String, byte[]> {
    private Context context;
    private String actionType;

    @Override
    protected byte[] doInBackground(String... params) {
        // The first execute argument is taken as the URL and any others are ignored.
        return download(params);
    }

    @Override
    protected void onPostExecute(byte[] result) {
        dispatchResult(result);
    }

    public ContentLoadTask(Context context) {
        this.context = context;
    }

    public ContentLoadTask(String actionType) {
        this.actionType = actionType;
    }

    /**
     * Returns null when the URL is malformed, the connection fails, a 5 s (5 * 1000 ms) connect or
     * read timeout is hit, or the server answers with an error status, which makes getInputStream
     * throw.
     */
    protected byte[] download(String... params) {
        byte[] data = null;
        try {
            URL url = new URL(params[0]);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            conn.setDefaultUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            // The shared headers are attached only while a token is held, so a request made before
            // login goes without them.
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
            // Copies the body in 1024-byte chunks until read returns -1 at end of stream.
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

    protected void dispatchResult(byte[] data) {
        super.onPostExecute(data);
        // Only the exact string "type_changephone" takes the EventBus path. A task made with the
        // Context constructor has a null actionType and always falls to the activity check. In
        // both paths data may be null.
        if (actionType != null && actionType.equals("type_changephone")) {
            EventBus.getDefault().post(new DataPacket(true, data));
        } else {
            if (MoneyUtil.isInstanceOf(context, NewLoginActivity.class)) {
                NewLoginActivity act = (NewLoginActivity) context;
                act.showVerifyCode(data);
            }
        }
    }
}
