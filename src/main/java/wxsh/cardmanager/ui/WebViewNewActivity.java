/*
 * Simpler browser activity that takes its content from the "web_url" extra, or from
 * AppConstants.getBaseUrl() when that is empty. Content that LinkUtil.isUrl rejects is rendered
 * directly as an HTML string. Otherwise the WebView is set up with JavaScript, an extended user
 * agent, title tracking and in-view link handling, and then loads the formatted URL. Both the back
 * button and the back key finish the activity right away, without going through web history.
 */
package wxsh.cardmanager.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.OnClick;

import roboguice.inject.InjectView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.base.BaseNewActivity;
import wxsh.cardmanager.config.AppConstants;
import wxsh.cardmanager.util.LinkUtil;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.view.MyWebView;

/**
 * 类 说 明：浏览器
 */
public class WebViewNewActivity extends BaseNewActivity {

    /**
     * Filled by RoboGuice view injection, so these fields are only usable after the content view
     * is set.
     */
    @InjectView(R.id.commonbar_title)
    private TextView titleView;//title
    @InjectView(R.id.activity_webview_webview)
    private MyWebView webView;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_new);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("web_url");
        }

        // Must run after setContentView and after url is read, because it loads content into the
        // injected WebView.
        buildMenuDialog();

    }

    /**
     * Wired to the back button by the generated ViewBinding.
     */
    @OnClick(R.id.commonbar_back)
    void clickBack(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    private void buildMenuDialog() {
        if (TextUtils.isEmpty(url)) {
            url = AppConstants.getBaseUrl();
        }
        if (!LinkUtil.isUrl(url)){
            // With a null base URL the string itself is used as the page's HTML. The client, user
            // agent and JavaScript setup in initWebView are skipped on this path.
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        }else{
            initWebView();
        }

    }

    private void initWebView() {

        String webUserAgent = webView.getSettings().getUserAgentString();

        webView.getSettings().setJavaScriptEnabled(true);
        // 设置User-Agent
        webView.getSettings().setUserAgentString(
                webUserAgent + "type=bdvip_cli");


        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.e("onReceivedTitle", view.getTitle() + "||" + title + view.getTitle().equals(url));
                // url here is the activity field, since this callback has no url parameter; the
                // page title is shown unless it is empty or equals that starting url.
                if (StringUtils.isEmpty(view.getTitle())
                        || url.equals(view.getTitle())) {
                    titleView.setText(getResources().getString(R.string.text_webview_title));
                } else {
                    titleView.setText(view.getTitle());
                }
            }
        };
        webView.setWebChromeClient(webChromeClient);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                // tel: links start a call intent. Every other link is loaded again in the same
                // WebView, and returning true stops the WebView's own handling.
                if (!StringUtils.isEmpty(url)) {
                    if (url.startsWith("tel:")) {
                        startActivity(new Intent(Intent.ACTION_CALL, Uri
                                .parse(url)));
                        return true;
                    }
                }
                webView.loadUrl(url);
                return true;
            }

            ;

        });

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.loadUrl(LinkUtil.formatUrl(url));
    }

}
