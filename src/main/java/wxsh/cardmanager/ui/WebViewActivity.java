/*
 * Activity that shows a web page in a MyWebView with JavaScript on and a ProxyBridge registered
 * under the name "BD_App". The public methods showBottomDialog, showSharePopup, openScanner and
 * finishActivity only post messages 70 to 73 to a Handler. The Handler then shows the action
 * popup, shows the share popup, opens the scanner, or finishes the activity on the thread it was
 * created on. Scan and camera results go back to the page by loading javascript: URLs, with the
 * argument escaped for a single-quoted string. The share field, filled by showSharePopup, is read
 * later by the SharePopup callbacks that share to friends, timeline, QQ or QZone.
 */
package wxsh.cardmanager.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.Share;
import wxsh.cardmanager.bridge.ProxyBridge;
import wxsh.cardmanager.constant.AppConstants;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.BitmapUtils;
import wxsh.cardmanager.util.HeaderUtils;
import wxsh.cardmanager.util.LinkUtil;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.ShareHelper;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.ViewUtil;
import wxsh.cardmanager.view.MyWebView;
import wxsh.cardmanager.view.popup.ActionPopup;
import wxsh.cardmanager.view.popup.SharePopup;

/**
 *@ClassName        WebViewActivity
 *@Description	                    浏览器
 */
public class WebViewActivity extends BaseActivity implements
        View.OnClickListener,SharePopup.ShareCallback {

    /**
     * Clicking this view goes back in web history, or finishes the activity when there is none.
     */
    private LinearLayout backView;//返回

    TextView titleView;//title

    private MyWebView webView;

    private ActionPopup sharePopup;

    /**
     * Answered at most once: each use passes a value and then sets the field to null.
     */
    private ValueCallback<Uri> filePathCallback;
    private SharePopup shareTypePopup;
    private Tencent tencentApi;
    /**
     * Parsed from JSON in showSharePopup; the share callbacks dereference it, so they depend on it
     * having been set first.
     */
    private Share share;
    /**
     * Only ever has bits ORed into it, so a flag set once stays set for the life of the activity.
     */
    private int shareFlags = 0;

    String url = "";
    /**
     * Optional value from the "bdcode" extra. When it is not empty, the first page load sends
     * headers built from it.
     */
    private String bdCode = "";
    /**
     * Created on the UI thread in the field initializer, so it handles messages on the main
     * looper; onDestroy removes messages 70 to 73 and sets this field to null.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 70:
                    // Popups are created lazily and reused for later messages.
                    if (sharePopup == null) {
                        sharePopup = new ActionPopup(WebViewActivity.this);
                    }
                    sharePopup.showAtLocation(getWindow().getDecorView(),
                            Gravity.BOTTOM, 0, 0);
                    break;
                case 71:
                    if (shareTypePopup == null) {
                        shareTypePopup = new SharePopup(WebViewActivity.this, WebViewActivity.this);
                    }
                    shareTypePopup.showAtLocation(getWindow().getDecorView(),
                            Gravity.BOTTOM, 0, 0);
                    // Dims the activity window to 60% alpha behind the share popup.
                    ViewUtil.setBackgroundAlpha(WebViewActivity.this, 0.6f);
                    break;

                case 72: // 跳转到扫码页
                    Bundle bundle = new Bundle();
                    // Starts CaptureActivity with request code 20; case 20 in onActivityResult
                    // reads the "capture" extra back and sends it to the page.
                    bundle.putInt("capture", 211);
                    Intent intent = new Intent(WebViewActivity.this,
                            CaptureActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,
                            20);
                    break;
                case 73:
                    WebViewActivity.this.finish();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // "web_url" may be missing, leaving url null; configureWebView then falls back to a
        // default page.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("web_url");
            if (bundle.containsKey("bdcode"))
                bdCode = bundle.getString("bdcode");
        }

        // Views must be looked up before listeners are attached and before the WebView is
        // configured, because both steps dereference them.
        handleBack();
        setListeners();
        setupWebView();
    }

    // 初始化控件
    public void handleBack() {
        backView = (LinearLayout) findViewById(R.id.activity_webview_backview);
        titleView = (TextView) findViewById(R.id.activity_webview_title);
        webView = (MyWebView) findViewById(R.id.activity_webview_webview);
    }

    private void setListeners() {
        backView.setOnClickListener(this);
    }

    private void setupWebView() {
        configureWebView();
    }

    private void configureWebView() {

        // The default agent is read first so the suffix is appended to it rather than replacing
        // it.
        String webUserAgent = webView.getSettings().getUserAgentString();

        webView.getSettings().setJavaScriptEnabled(true);
        // 设置User-Agent
        webView.getSettings().setUserAgentString(
                webUserAgent + "type=bdvip_cli");

        // An empty or null url falls back to a fixed home page address.
        if (TextUtils.isEmpty(url)) {
            url = "http://www.homepage.example";
        }
        if (getIntent() != null
                && getIntent().getParcelableExtra("tempVipJsEntity") != null) {
            webView.addJavascriptInterface(
                    new ProxyBridge<>(this), "BD_App");
        } else {
            webView.addJavascriptInterface(
                    new ProxyBridge<>(this), "BD_App");
        }
        webView.setWebChromeClient(new WebViewChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The default title string is shown when the received title is empty or the page
                // title equals the starting url field; otherwise the page's own title is shown.
                if (StringUtils.isEmpty(title)
                        || view.getTitle().equals(url)) {
                    titleView.setText(
                            getResources().getString(R.string.text_webview_title));
                } else {
                    titleView.setText(title);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!StringUtils.isEmpty(url)) {
                    // tel: links start a phone call intent and are not loaded in the page.
                    // Returning false lets the WebView load every other URL itself.
                    if (url.startsWith("tel:")) {
                        startActivity(new Intent(Intent.ACTION_CALL, Uri
                                .parse(url)));
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Same rule as onReceivedTitle, but here it compares against the url just loaded,
                // not the starting url.
                if (view != null && !StringUtils.isEmpty(view.getTitle())
                        && !view.getTitle().equals(url)) {
                    titleView.setText(view.getTitle());
                } else {
                    titleView.setText(getResources().getString(
                            R.string.text_webview_title));
                }
            }

            ;

        });

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Headers are only sent with this first load; later navigations inside the page carry
        // none.
        if (StringUtils.isEmpty(bdCode)) {
            webView.loadUrl(LinkUtil.formatUrl(url));
        } else {
            webView.loadUrl(LinkUtil.formatUrl(url),
                    HeaderUtils.buildHeaders(bdCode));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeWebView(webView);
    }

    @TargetApi(11)
    private void resumeWebView(WebView webview) {
        if (webview != null) {
            webview.onResume();
        }
    }

    /**
     * Pausing and resuming the WebView along with the activity stops its timers and media while
     * the activity is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pauseWebView(webView);
    }

    @TargetApi(11)
    private void pauseWebView(WebView webview) {
        if (webview != null) {
            webview.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and its child views are removed first.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }

        // Clearing pending messages and setting handler to null turns later calls to the
        // message-posting methods into no-ops, since each checks for a null handler.
        if (handler != null) {
            handler.removeMessages(70);
            handler.removeMessages(71);
            handler.removeMessages(72);
            handler.removeMessages(73);
            handler = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back through web history and finishes only when there is none;
        // super.onKeyDown still runs in both cases.
        if (webView != null && webView.canGoBack()
                && keyCode == event.KEYCODE_BACK) {
            webView.goBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            WebViewActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_webview_backview:
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    WebViewActivity.this.finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 20 is the scanner request from message 72. 801 handles a camera capture saved at
        // AppConstants.cameraPath, and 802 handles a picked item returned as data.getData().
        switch (requestCode) {
            case 20:
                try {
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            String code = bundle.getString("capture");
                            sendScanResult(code);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 801:
                try {
                    // Without a pending file callback the result goes to the page as a path; with
                    // one, the callback gets a URI and is cleared.
                    if (filePathCallback == null) {
                        sendCameraResult(AppConstants.cameraPath);
                    } else {
                        File file = new File(AppConstants.cameraPath);
                        // Only a RESULT_OK capture yields a file URI; cancelling passes null,
                        // which still answers the callback.
                        Uri result = resultCode == RESULT_OK ? Uri.fromFile(file) : null;
                        filePathCallback.onReceiveValue(result);
                        filePathCallback = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 802:
                try {
                    if (filePathCallback == null) {
                        // This path uses data.getData() with no null check, so a null data throws;
                        // the catch below absorbs it.
                        sendCameraResult(BitmapUtils.getPath(this, data.getData()));
                    } else {
                        Uri result = null;
                        if (data == null
                                || resultCode != RESULT_OK) {
                            result = null;
                        } else {
                            result = data.getData();
                        }
                        filePathCallback.onReceiveValue(result);
                        filePathCallback = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Answers any pending file request with null, so the request does not stay open.
     */
    public void hideBottomBar() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    @Override
    public void showBottomBar() {
        if (share == null) {
            return;
        }
        // The image is loaded first so its bytes can be sent with the share. A failed or cancelled
        // load, or an empty image URL, shares with null bytes. A completed load with a null bitmap
        // shares nothing.
        if (!StringUtils.isEmpty(share.getShareImage())) {
            ImageLoader.getInstance().loadImage(LinkUtil.formatUrl(share.getShareImage()),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            sendShareImage(null);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            if (bitmap != null) {
                                byte[] bytes = BitmapUtils.toByteArray(bitmap);
                                sendShareImage(bytes);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            sendShareImage(null);
                        }
                    });
        } else {
            sendShareImage(null);
        }
    }

    private void sendShareImage(byte[] bytes){
        try {
            // The same byte array is passed as both image arguments.
            ShareHelper.getInstance(this).shareToFriend(share,bytes,bytes);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void shareToWeChatTimeline() {
        // Same image flow as showBottomBar, but the result goes to the timeline share. This method
        // reads share without a null check.
        if (!StringUtils.isEmpty(share.getShareImage())) {
            ImageLoader.getInstance().loadImage(LinkUtil.formatUrl(share.getShareImage()),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            sendTimelineShareImage(null);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            if (bitmap != null) {
                                byte[] bytes = BitmapUtils.toByteArray(bitmap);
                                sendTimelineShareImage(bytes);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            sendTimelineShareImage(null);
                        }
                    });
        } else {
            sendTimelineShareImage(null);
        }
    }

    private void sendTimelineShareImage(byte[] bytes){
        try {
            ShareHelper.getInstance(this).shareToTimeline(share,bytes,bytes);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void shareToQZone() {
        try {
            if (tencentApi==null) {
                // The Tencent instance is created once and reused by both QQ share methods.
                tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", context);
            }
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", share.getTitle());
            params.putString("targetUrl", share.getShareUrl());
            params.putString("imageUrl", share.getShareImage());
            params.putString("appName", AppVarManager.getInstance().getStore().getStore_name());
            // Sets bit 2 in the accumulated flags; starting from 0 the value becomes 2 and stays 2
            // on repeat calls.
            shareFlags = shareFlags | 2;
            params.putInt("cflag", shareFlags);
            doShareToQZone(params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void shareToQQ() {
        try {
            if (tencentApi==null) {
                tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", context);
            }
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("appName", AppVarManager.getInstance().getStore().getStore_name());
            // Only non-empty fields are added to the bundle. Images go as a list under "imageUrl",
            // while shareToQZone puts a single image string there.
            if (!TextUtils.isEmpty(share.getTitle())){
                params.putString("title", share.getTitle());
            }
            if (!TextUtils.isEmpty(share.getContent())){
                params.putString("summary", share.getContent());
            }
            if (!TextUtils.isEmpty(share.getShareUrl())) {
                params.putString("targetUrl", share.getShareUrl());
            }
            if (!ListUtil.isEmpty(share.getShareImages())) {
                params.putStringArrayList("imageUrl", share.getShareImages());
            }
            doShareToQQ(params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void doShareToQQ(final Bundle params) {
        // The SDK call is posted to the SDK's main-thread handler. tencentApi is checked again
        // when the runnable runs.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (tencentApi != null) {
                    tencentApi.shareToQzone(WebViewActivity.this, params, shareListener);
                }
            }
        });
    }
    private void doShareToQZone(final Bundle params) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (tencentApi != null) {
                    tencentApi.shareToQQ(WebViewActivity.this, params, shareListener);
                }
            }
        });
    }

    /**
     * Shared by both QQ and QZone share calls; it reports cancel, success with the response, or
     * the error message as short toasts.
     */
    com.tencent.tauth.IUiListener shareListener = new com.tencent.tauth.IUiListener() {

        @Override
        public void onCancel() {
            Toast.makeText(context, "取消分享！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Object response) {
            Toast.makeText(context, "分享成功：" + response.toString(),
                    Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(context, "分享错误：" + e.errorMessage, Toast.LENGTH_SHORT)
                    .show();
        }
    };

    @Override
    public void openActiveNewUser() {
        // Opens ActiveNewUserActivity with the share URL under "link"; nothing happens when that
        // URL is null.
        if (share.getShareUrl() != null){
            Bundle bundle = new Bundle();
            bundle.putString("link", share.getShareUrl());
            Intent intent = new Intent(context, ActiveNewUserActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    public class WebViewChromeClient extends WebChromeClient {

    }
    public void parseShareJson(int flag, String jsonString) {
        try {
            Share share = new Gson().fromJson(jsonString, new TypeToken<Share>() {
            }.getType());
            if (share != null) {
                System.out.println(share.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is not read; every call posts message 70 to show the action popup.
     */
    public void showBottomDialog(String isShow) {
        if (handler != null) {
            handler.sendEmptyMessage(70);
        }
    }

    public void sendCameraResult(String path){
        try {
            // The path is escaped for a single-quoted JavaScript string. A null path becomes the
            // text null inside the quotes.
            String result = "javascript:onBD_JSCameraCallBack('" + escapeJs(path) + "')";
            webView.loadUrl(result);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void showSharePopup(String json) {
        try {
            share = new Gson().fromJson(json, new TypeToken<Share>() {
            }.getType());
            // Nothing is shown when parsing yields null. If parsing throws, the previous share
            // value stays in place.
            if (share != null && handler != null) {
                handler.sendEmptyMessage(71);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openScanner(String value){
        if (handler != null)
            handler.sendEmptyMessage(72);
    }

    /**
     * Passes the scanned text to the page function onBD_JSScanCallBack, escaped the same way as
     * camera results.
     */
    public void sendScanResult(String value){
        try {
            String result = "javascript:onBD_JSScanCallBack('" + escapeJs(value) + "')";
            webView.loadUrl(result);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // 转义放入JS单引号字符串中的内容
    private static String escapeJs(String value) {
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again. For example, a'b becomes a\'b, and a real newline becomes the two
        // characters \n.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Finishing goes through the handler as message 73 rather than calling finish directly.
     */
    public void finishActivity(){
        if (handler != null)
            handler.sendEmptyMessage(73);
    }

    @Override
    public void onDismissPopup() {

    }

    @Override
    public void onShareCancelled() {

    }
}
