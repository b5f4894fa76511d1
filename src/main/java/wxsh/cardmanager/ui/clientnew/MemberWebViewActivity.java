/*
 * Shows a web page in a WebView and links it to native features: JavaScript calls into JsBridge
 * start a chain of HTTP requests that pays an order with the member's card. loadOrderDetail or
 * loadOrderDetailForDiscount fetches the order and vip card. loadOrderCheck then works out the red
 * packet, voucher and point deductions. If money is still due, loadCoupons and
 * submitRechargePackages run before submitPayment; otherwise submitPayment runs at once.
 * handlePayResult then opens a result page or the checkout details. Each step writes shared fields
 * (orderInfo, vipInfo, the money amounts, tickets, recharges) that later steps read, so the steps
 * must run in this order. Sharing, file picking results and back navigation controlled by
 * closeState are handled alongside.
 */
package wxsh.cardmanager.ui.clientnew;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.BaseCoupon;
import wxsh.cardmanager.beans.BaseEntity;
import wxsh.cardmanager.beans.BaseMember;
import wxsh.cardmanager.beans.BaseObject;
import wxsh.cardmanager.beans.BaseVip;
import wxsh.cardmanager.beans.BaseViper;
import wxsh.cardmanager.beans.OpenStoreOrderInfo;
import wxsh.cardmanager.beans.Order;
import wxsh.cardmanager.beans.OrderCheck;
import wxsh.cardmanager.beans.OrderCheckVip;
import wxsh.cardmanager.beans.Share;
import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.bridge.ProxyBridge;
import wxsh.cardmanager.config.AppConstants;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.ui.CaptureActivity;
import wxsh.cardmanager.ui.CheckOutDetialsActivity;
import wxsh.cardmanager.ui.alliance.SearchAllyNewActivity;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.BitmapUtils;
import wxsh.cardmanager.util.HeaderUtils;
import wxsh.cardmanager.util.LinkUtil;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.OpenStoreHelper;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.ViewUtil;
import wxsh.cardmanager.util.wechat.WxShareUtil;
import wxsh.cardmanager.view.MyWebView;
import wxsh.cardmanager.view.popup.ActionPopup;
import wxsh.cardmanager.view.popup.SharePopup;

/**
 * Also acts as the click listener for the header buttons and as the SharePopup callback, so the
 * popup's share choices arrive at the onShare* methods below.
 */
@SuppressLint("NewApi")
public class MemberWebViewActivity extends NewBaseActivity implements View.OnClickListener, SharePopup.ShareCallback {

    private MyWebView webView;
    private LinearLayout backButton;
    private ImageView shareButton;
    private ImageView helpButton;
    TextView titleView;
    /**
     * The start address from the "web_url" extra. It is also the host reference for link routing,
     * the base of the WeChat share link and the source of the activity_id parameter.
     */
    String webUrl;
    private ActionPopup menuPopup;
    /**
     * When non-null, onActivityResult hands the taken or picked file to this callback and then
     * clears it; when null, the file path is sent to the page through sendCameraResult instead.
     */
    private ValueCallback<Uri> uploadCallback;

    private SharePopup sharePopup;
    /**
     * OR-ed with 2 on each QQ share, and the field keeps the result for later shares.
     */
    private int shareFlags = 0;
    /**
     * Read by onShareQQ and onShareQzone; any exception raised while reading it there is caught
     * and printed.
     */
    private Share share;
    private Tencent tencentApi;// qq分享api
    private com.tencent.mm.opensdk.openapi.IWXAPI wxApi;

    /**
     * Filled by the order detail callbacks and required by every later payment step
     * (loadOrderCheck, loadCoupons, submitPayment, reportPayStatus).
     */
    private BaseVip vipInfo, orderInfo;// 会员卡信息，订单信息
    /**
     * balanceDue is the total minus red packet, voucher and point money. remainingAmount,
     * amountAfterTicket and amountAfterPoints are intermediate values recomputed in
     * submitRechargePackages and submitPayment. bdPayMoney is the card-paid amount, set to zero or
     * taken from the package response.
     */
    private double balanceDue, remainingAmount, ticketMoney, pointMoney, amountAfterTicket, amountAfterPoints,
            redPacketMoney, otherPayMoney, bdPayMoney;
    /**
     * Money per point as returned by the order check; pointMoney is derived as point times this
     * value.
     */
    private double pointMoneyPercent;
    private int ticketCount;// 代金劵数量
    private int point;
    /**
     * Vouchers from the order check; only element 0 is ever read.
     */
    private List<Ticket> tickets = new ArrayList<Ticket>();//代金劵
    /**
     * When non-empty, the first page load sends the headers HeaderUtils builds from this code.
     */
    private String bdCode = "";
    /**
     * Set just before the pay request is posted, so reportPayStatus can send the card-paid amount.
     */
    private String amountPayedText;
    /**
     * Ensures the member_id reload happens once. Without it, the reloaded page would finish,
     * append the parameter again and reload without end.
     */
    private boolean paramsSent = false;
    /**
     * Recharge packages offered for the order, each carrying a selected flag; they feed
     * packages_json in both the package and the pay request.
     */
    private List<BaseMember> recharges = new ArrayList<BaseMember>();
    private String thumbUrl;
    /**
     * Result page address from the discount order response, opened after a successful discount
     * payment.
     */
    private String h5Detail;

    /**
     * Message 70 shows the action popup and 71 the share popup with a dimmed background. 72 opens
     * the scanner with request code 20, and 73 closes the activity. Both popups are created lazily
     * and then reused.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 70:

                    if (menuPopup == null) {
                        menuPopup = new ActionPopup(MemberWebViewActivity.this);
                    }
                    menuPopup.showAtLocation(MemberWebViewActivity.this.getWindow().getDecorView(),
                            Gravity.BOTTOM, 0, 0);
                    break;
                case 71:
                    if (sharePopup == null) {
                        sharePopup = new SharePopup(MemberWebViewActivity.this, MemberWebViewActivity.this);
                    }
                    sharePopup.showAtLocation(MemberWebViewActivity.this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    ViewUtil.setBackgroundAlpha(MemberWebViewActivity.this, 0.6f);
                    break;
                case 72:
                    Bundle bundle = new Bundle();
                    bundle.putInt("capture", 211);
                    Intent intent1 = new Intent(MemberWebViewActivity.this, CaptureActivity.class);
                    intent1.putExtras(bundle);
                    // onActivityResult returns at once for request code 20, so the scan result is
                    // not processed here.
                    startActivityForResult(intent1, 20);
                    break;
                case 73:
                    finish();
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Chooses the discount endpoint and result page flow in setMsg and handlePayResult, and makes
     * the share button visible.
     */
    private boolean isForDiscount = false;
    /**
     * When equal to "key_bundle_close_yes", both the back key and the back button close the
     * activity instead of stepping back in the page history.
     */
    private String closeState = "";
    /**
     * When true, the page title is fixed to the package label and the help button stays hidden.
     */
    boolean isPackage = false;
    /**
     * Time of the last accepted open-store call from setMsg, used for its five-second debounce.
     */
    private long lastClickTime = 0L;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before buildDialog, because buildDialog checks isForDiscount. The
        // views are bound before handleBack and loadPage, which use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            webUrl = bundle.getString("web_url");//地址
            if (bundle.containsKey("bdcode")) {
                bdCode = bundle.getString("bdcode");
            }
            if (bundle.containsKey("is_for_discount")) {
                isForDiscount = bundle.getBoolean("is_for_discount", false);
            }
            if (bundle.containsKey("key_bundle_active_thumb")) {
                thumbUrl = bundle.getString("key_bundle_active_thumb");
            }
            if(bundle.containsKey("key_bundle_close_state")){
                closeState = bundle.getString("key_bundle_close_state");
            }
            if(bundle.containsKey("is_package")){
                isPackage = bundle.getBoolean("is_package");
            }
        }

        buildDialog();
        handleBack();
        loadPage();

        // The same app id string is passed to the factory and to registration; onShareWeChat and
        // onShareWeChatMoments send through this instance.
        wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(getApplicationContext(), "WECHAT_APP_ID");
        wxApi.registerApp("WECHAT_APP_ID");
    }

    /**
     * 初始化控件方法
     */
    public void buildDialog() {
        // These casts depend on the ids in activity_webview being these view types.
        backButton = (LinearLayout) findViewById(R.id.activity_webview_backview);
        titleView = (TextView) findViewById(R.id.activity_webview_title);
        webView = (MyWebView) findViewById(R.id.activity_webview_webview);
        shareButton = (ImageView) findViewById(R.id.share_btn);
        helpButton = (ImageView) findViewById(R.id.help_btn);

        // Only the discount mode changes visibility here; in other modes the layout's own
        // visibility applies.
        if (isForDiscount) {
            shareButton.setVisibility(View.VISIBLE);
            helpButton.setVisibility(View.GONE);
        }
    }

    /**
     * 点击事件
     */
    private void handleBack() {
        // All three buttons are handled by onClick, which switches on the view id.
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
    }

    /**
     * 设置网页
     */
    private void loadPage() {
        // An empty or missing address falls back to the default site.
        if (TextUtils.isEmpty(webUrl)) {
            webUrl = "http://www.membercard.example";
        }
        // A string that is not a URL is treated as HTML markup and rendered directly. That path
        // skips setupWebView, so no JavaScript, bridges or clients are installed for it.
        if (!LinkUtil.isUrl(webUrl)) {
            webView.loadDataWithBaseURL(null, webUrl, "text/html", "utf-8", null);
        } else {
            setupWebView();
        }
    }

    /**
     * 设置webView
     */
    @SuppressLint("JavascriptInterface")
    private void setupWebView() {
        // The marker is appended directly to the existing user agent with no separator, so pages
        // can find "type=bdvip_cli" in it.
        String ua = webView.getSettings().getUserAgentString() + "type=bdvip_cli";
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(ua);
        // Exposes JsBridge to page scripts as window.bdvip; only its @JavascriptInterface methods
        // are callable.
        webView.addJavascriptInterface(new JsBridge(this, webView), "bdvip");
        // Whether or not the intent carries a tempVipJsEntity parcelable, a ProxyBridge is exposed
        // to the page as BD_App.
        if (getIntent()!=null && getIntent().getParcelableExtra("tempVipJsEntity")!=null){
            webView.addJavascriptInterface(new ProxyBridge<Object>(this), "BD_App");
        }else {
            webView.addJavascriptInterface(new ProxyBridge<Object>(this), "BD_App");
        }
        // ChromeClient overrides nothing, so the WebChromeClient defaults apply.
        ChromeClient chromeClient = new ChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // On the registration page, back closes the activity and the help button appears.
                if (url.contains("mobile/register_new.html")) {
                    closeState = "key_bundle_close_yes";
                    helpButton.setVisibility(View.VISIBLE);
                } else {
                    // With no history left, back must close the activity. Otherwise closeState is
                    // cleared, unless the launching intent fixed it through the close-state extra.
                    if (!webView.canGoBack()) {
                        closeState = "key_bundle_close_yes";
                    } else if (!getIntent().hasExtra("key_bundle_close_state")) {
                        closeState = "";
                    }
                    helpButton.setVisibility(View.GONE);
                }
                // The title comes from the package label, the page title, or a default string when
                // the page has none.
                if (view != null && !StringUtils.isEmpty(view.getTitle())) {
                    if(isPackage){
                        titleView.setText("计次套餐");
                        helpButton.setVisibility(View.GONE);
                    }else {
                        titleView.setText(view.getTitle());
                    }
                } else {
                    titleView.setText(getResources().getString(R.string.text_webview_title));
                }

                // 添加商家ID
                if (!paramsSent && LinkUtil.isUrl(url)) {
                    paramsSent = true;
                    RequestParams params = new RequestParams();
                    params.put("member_id",String.valueOf(AppVarManager.getInstance().getMemberInfo().getId()));
                    if (!url.contains("?")) {
                        // 若地址中没有?号,证明没有任何其他参数
                        url += "?";
                    }
                    url += "&" + params.toString();
                    // To encode the value of any special character which in the url
                    webView.loadUrl(LinkUtil.encodeUrl(url));
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links dial directly only when CALL_PHONE is granted. Returning false
                // otherwise lets the WebView handle the link itself.
                if (!StringUtils.isEmpty(url) && url.startsWith("tel:")) {
                    if (ActivityCompat.checkSelfPermission(MemberWebViewActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(url)));
                    return true;
                }
                Log.e("MemberWebViewActivity", url);
                // Links to a host other than webUrl's open in an external app through ACTION_VIEW,
                // and any failure to start one is only printed. Same-host links, and all links
                // when webUrl has no host, load in this WebView.
                String pageHost = Uri.parse(webUrl).getHost();
                if (pageHost != null && !pageHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                webView.loadUrl(url);
                return true;
            }
        });

        webView.getSettings().setDefaultTextEncodingName("utf-8");

        // The first load either plain, or with the headers derived from bdCode.
        if (StringUtils.isEmpty(bdCode)) {
            webView.loadUrl(LinkUtil.encodeUrl(webUrl));
        } else {
            webView.loadUrl(LinkUtil.encodeUrl(webUrl), HeaderUtils.getHeaders(bdCode));
        }
    }

    /**
     * 重写onResume方法
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the WebView's timers and scripts in step with the activity lifecycle; onPause
        // below pauses them.
        resumeWebView(webView);
    }

    /**
     * 重写resume
     */
    @TargetApi(11)
    private void resumeWebView(WebView webView) {
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * 重写onPause方法
     */
    @Override
    protected void onPause() {
        super.onPause();
        pauseWebView(webView);
    }

    /**
     * webview暂停
     */
    @TargetApi(11)
    private void pauseWebView(WebView webView) {
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * 重写onDestroy方法
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy() so the WebView releases its content before it
        // is discarded.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        // Pending popup, scan and finish messages are dropped and the handler is released, so none
        // of them runs after destruction.
        if (uiHandler != null) {
            uiHandler.removeMessages(70);
            uiHandler.removeMessages(71);
            uiHandler.removeMessages(72);
            uiHandler.removeMessages(73);
            uiHandler = null;
        }
    }

    /**
     * 重写按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes at once when closeState says so. Otherwise it steps back through
        // history and consumes the event, or closes when there is no history. Other keys go to the
        // base class.
        if ("key_bundle_close_yes".equals(closeState) && keyCode == KeyEvent.KEYCODE_BACK) {
            //在点击webview返回键直接退出
            finish();
        } else {
            if (webView != null && webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
                webView.goBack();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 按钮切换事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_webview_backview:
                // Mirrors the back key rules in onKeyDown for the header back button.
                if ("key_bundle_close_yes".equals(closeState)) {
                    finish();
                } else {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.help_btn:
                // Clears closeState so back steps through history to the previous page;
                // onPageFinished may set it again for the loaded page.
                webView.loadUrl(AppConstants.getBaseUrl() + "/mobile/coalition/sys_1.html");
                closeState = "";
                break;
            case R.id.share_btn:
                showSharePopup();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 801 is the camera, 20 the scanner (ignored) and 802 the gallery, which breaks out to the
        // code below. Any other code returns.
        switch (requestCode) {
            case 801: // 拍照
                try {
                    // Without a callback, the fixed camera path goes to the page whatever the
                    // result code. With one, a file Uri is sent on RESULT_OK and null otherwise,
                    // and the callback is then cleared.
                    if (uploadCallback == null) {
                        sendCameraResult(AppConstants.CAMERA_IMAGE_PATH);
                    } else {
                        Uri uri = resultCode == RESULT_OK ? Uri.fromFile(new File(AppConstants.CAMERA_IMAGE_PATH)) : null;
                        uploadCallback.onReceiveValue(uri);
                        uploadCallback = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 20: // 扫描二维码
                return;
            case 802: // 相册
                break;
            default:
                return;
        }
        // 相册的结果会执行到这里
        try {
            // Gallery picks are turned into a file path for the page, or passed as a Uri to the
            // callback; a cancel sends null to the callback.
            if (uploadCallback == null) {
                if (data != null && resultCode == RESULT_OK) {
                    String filepath = BitmapUtils.getPathFromUri(this, data.getData());
                    sendCameraResult(filepath);
                }
            } else {
                Uri uri = null;
                if (data != null && resultCode == RESULT_OK) {
                    uri = data.getData();
                }
                uploadCallback.onReceiveValue(uri);
                uploadCallback = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示分享框
     */
    private void showSharePopup() {
        // The popup is built and init() is called on first use only; later calls reuse it.
        if (sharePopup == null) {
            sharePopup = new SharePopup(this, this);
            sharePopup.init();
        }
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ViewUtil.setBackgroundAlpha(this, 0.6f);
    }

    @Override
    public void onShareWeChat() {
        // The share link is webUrl with "action_detail" replaced by "get_code", so
        // ".../action_detail?id=5" becomes ".../get_code?id=5".
        String url = webUrl.replace("action_detail", "get_code");
        WxShareUtil.shareWebPage(wxApi, url, thumbUrl, "BD卡折上折活动", "折上折活动，惊喜想不到", false);
    }

    @Override
    public void onShareWeChatMoments() {
        // Same link and texts as onShareWeChat; only the last argument differs, true here and
        // false there.
        String url = webUrl.replace("action_detail", "get_code");
        WxShareUtil.shareWebPage(wxApi, url, thumbUrl, "BD卡折上折活动", "折上折活动，惊喜想不到", true);
    }

    @Override
    public void onShareQQ() {
        try {
            // Created lazily on the first QQ or Qzone share and reused by both.
            if (tencentApi == null) {
                tencentApi = Tencent.createInstance("QQ_APP_ID", context);
            }
            final Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1); // 类型
            bundle.putString("title", share.getTitle()); // title
            bundle.putString("targetUrl", share.getShareUrl()); // 链接
            bundle.putString("imageUrl", share.getShareImage()); // 主图
            bundle.putString("appName", AppVarManager.getInstance().getMemberInfo().getMember_name()); // app名称
            // The compound assignment sets bit 2 in shareFlags and passes the resulting value as
            // cflag.
            bundle.putInt("cflag", shareFlags |= 2);
            shareToQQ(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShareQzone() {
        try {
            if (tencentApi == null) {
                tencentApi = Tencent.createInstance("QQ_APP_ID", context);
            }
            // Only non-empty values are added, and the images go in as a string list under
            // "imageUrl".
            final Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("appName", AppVarManager.getInstance().getMemberInfo().getMember_name());
            if (!TextUtils.isEmpty(share.getTitle())) {
                bundle.putString("title", share.getTitle());
            }
            if (!TextUtils.isEmpty(share.getContent())) {
                bundle.putString("summary", share.getContent());
            }
            if (!TextUtils.isEmpty(share.getShareUrl())) {
                bundle.putString("targetUrl", share.getShareUrl());
            }
            if (!ListUtil.isEmpty(share.getShareImages())) {
                bundle.putStringArrayList("imageUrl", share.getShareImages());
            }
            shareToQzone(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the QQ and Qzone shares; it only shows a toast for cancel, error or success.
     */
    com.tencent.tauth.IUiListener shareListener = new com.tencent.tauth.IUiListener() { // 分享回调

        @Override
        public void onCancel() {
            Toast.makeText(context, "取消分享！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError error) {
            Toast.makeText(context, "分享错误：" + error.errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Object response) {
            Toast.makeText(context, "分享成功：" + response.toString(), Toast.LENGTH_SHORT).show();
        }

    };

    private void shareToQQ(final Bundle bundle) {
        // The share call is posted to the SDK's main-thread handler, and it is skipped if the API
        // instance is missing.
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (tencentApi != null) {
                    tencentApi.shareToQQ(MemberWebViewActivity.this, bundle, shareListener);
                }
            }
        });
    }

    private void shareToQzone(final Bundle bundle) {
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (tencentApi != null) {
                    tencentApi.shareToQzone(MemberWebViewActivity.this, bundle, shareListener);
                }
            }
        });
    }

    public class ChromeClient extends WebChromeClient {

    }

    public void sendCameraResult(String imageUrl) {
        try {
            // 转义反斜杠和单引号，避免路径中的字符破坏脚本
            String safeUrl = imageUrl == null ? null : imageUrl.replace("\\", "\\\\").replace("'", "\\'");
            // For example the path a'b becomes a\'b inside the quotes. A null path makes the page
            // receive the text 'null'.
            String method = "javascript:onBD_JSCameraCallBack('" + safeUrl + "')";
            webView.loadUrl(method);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class JsBridge {
        private Activity activity;
        private WebView webView;
        public JsBridge(Activity activity, WebView webView) {
            this.activity = activity;
            this.webView = webView;
        }

        @JavascriptInterface
        public void setMsg(String msg) {
            try {
                JSONObject obj = new JSONObject(msg);
                // A message with both order_info and balance starts the card payment chain; any
                // other message is parsed as an open-store order. Malformed JSON is caught and
                // printed.
                if (!obj.isNull("order_info") && !obj.isNull("balance")) {
                    String orderInfo = obj.getString("order_info");
                    String balance = obj.getString("balance");
                    if (isForDiscount) {
                        loadOrderDetailForDiscount(orderInfo, balance);
                    } else {
                        loadOrderDetail(orderInfo, balance);
                    }
                } else {
                    long time = Calendar.getInstance().getTimeInMillis();
                    Log.d("MemberWebView","clicked time : " + time);
                    //去除重复点击
                    if (time - lastClickTime < 5000L) {
                        Log.d("MemberWebView","double clicked !");
                        return;
                    }
                    lastClickTime = time;
                    OpenStoreOrderInfo orderInfoBean = new Gson().fromJson(
                            msg, OpenStoreOrderInfo.class);
                    OpenStoreHelper openStoreHelper = new OpenStoreHelper(MemberWebViewActivity.this, orderInfoBean);
                    openStoreHelper.start();
                    Log.e("MemberWebView", "setMsg: " + msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void goSearchFriends() {
            // Opens the alliance search screen when the bridge holds an activity.
            if (activity != null) {
                Intent intent = new Intent(activity, SearchAllyNewActivity.class);
                startActivity(intent);
            }
        }

    }

    /**
     * 请求会员卡信息
     */
    private void loadOrderDetail(String order_sn, String balance) {
        // Posts the order number and member id. On errorCode 0, stores the order and vip and
        // continues with loadOrderCheck; other codes show a toast, and parse errors are only
        // printed.
        RequestParams params = new RequestParams();
        params.put("en_ordersn", order_sn);
        params.put("member_id", String.valueOf(AppVarManager.getInstance().getMemberInfo().getId()));

        HttpRequester.getInstance(this).postParams(ApiClient.getInstance().getOrderVipUrl(), params, new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object response) {
                showError((String) response);
            }

            @Override
            public void onSuccess(Object response) {
                handleSuccess((String) response);
            }


            public void handleSuccess(String response) {
                System.out.print(response);
                try {
                    Gson gson = new Gson();
                    DataEntity<OrderCheckVip<BaseVip>> entity = gson
                            .fromJson(response, new TypeToken<DataEntity<OrderCheckVip<BaseVip>>>() {
                            }
                                    .getType());
                    if (entity != null && entity.getErrorCode() == 0) {
                        orderInfo = entity.getData().getOrder();
                        vipInfo = entity.getData().getVip();
                        loadOrderCheck();

                    } else {
                        Toast.makeText(MemberWebViewActivity.this,
                                getResources().getString(R.string.errir_join_pay),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void showError(String error) {
                Toast.makeText(MemberWebViewActivity.this, error, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }
    /**
     * 请求会员卡信息
     */
    private void loadOrderDetailForDiscount(String order_sn, String balance) {
        // Same as loadOrderDetail but uses the discount endpoint and also keeps h5Detail for the
        // result page opened after payment.
        RequestParams params = new RequestParams();
        params.put("en_ordersn", order_sn);
        params.put("member_id", String.valueOf(AppVarManager.getInstance().getMemberInfo().getId()));
        HttpRequester.getInstance(this).postParams(ApiClient.getInstance().getDiscountOrderVipUrl(), params, new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object response) {
                showError((String) response);
            }

            @Override
            public void onSuccess(Object response) {
                handleSuccess((String) response);
            }


            public void handleSuccess(String response) {
                System.out.print(response);
                try {
                    Gson gson = new Gson();
                    DataEntity<OrderCheckVip<BaseVip>> entity = gson
                            .fromJson(response, new TypeToken<DataEntity<OrderCheckVip<BaseVip>>>() {
                            }
                                    .getType());
                    if (entity != null && entity.getErrorCode() == 0) {
                        orderInfo = entity.getData().getOrder();
                        vipInfo = entity.getData().getVip();
                        h5Detail = entity.getData().getH5Detail();
                        loadOrderCheck();

                    } else {
                        Toast.makeText(MemberWebViewActivity.this,
                                getResources().getString(R.string.errir_join_pay),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void showError(String error) {
                Toast.makeText(MemberWebViewActivity.this, error, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * 请求订单抵用信息
     */
    private void loadOrderCheck() {
        // Needs orderInfo and vipInfo from the order detail step; both of its outcomes lead on to
        // the package or pay step.
        RequestParams params = new RequestParams();
        params.put("order_id", String.valueOf(orderInfo.getOrder_id()));
        params.put("store_id", vipInfo.getStore_id());
        params.put("vip_id", String.valueOf(vipInfo.getId()));

        HttpRequester.getInstance(this).postParams(ApiClient.getInstance().getOrderCheckUrl(), params, new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object response) {
                showError((String) response);
            }

            @Override
            public void onSuccess(Object response) {
                handleSuccess((String) response);
            }

            public void handleSuccess(String response) {
                System.out.print(response);
                try {
                    Gson gson = new Gson();
                    DataEntity<OrderCheck<BaseViper>> entity = gson
                            .fromJson(response, new TypeToken<DataEntity<OrderCheck<BaseViper>>>() {
                            }.getType());
                    if (entity != null && entity.getErrorCode() == 0) {
                        // tickets is replaced only when the new list is non-empty, but ticketMoney
                        // uses ticketCount, so an empty list gives zero voucher money.
                        ticketCount = entity
                                .getData().getTickets().getTickets().size();
                        if (ticketCount > 0) {
                            tickets = entity
                                    .getData().getTickets().getTickets();
                        }
                        ticketMoney = ticketCount == 0 ? 0 : tickets
                                .get(0).getTicket_money();
                        pointMoneyPercent = entity.getData().getVipPoint().getMoney_percent();
                        point = entity.getData().getVipPoint().getPoint();
                        // Example: 250 points at 0.01 per point give 2.5 before StringUtils
                        // formatting.
                        pointMoney = Double.valueOf(StringUtils.formatNumber(point
                                * pointMoneyPercent));
                        redPacketMoney = entity
                                .getData().getVipRedPacket()
                                .getMayUseMoney();
                        // Example: total 100, red packet 10, voucher 20 and points 2.5 leave 67.5,
                        // so packages are loaded. With total 30 the result is -2.5, and payment is
                        // submitted with no card money.
                        balanceDue = orderInfo
                                .getTotal_amount()
                                - redPacketMoney
                                - ticketMoney
                                - pointMoney;
                        if (balanceDue > 0) {
                            loadCoupons();
                        } else {
                            bdPayMoney = 0d;
                            submitPayment();
                        }
                    } else {
                        Toast.makeText(MemberWebViewActivity.this,
                                getResources().getString(R.string.errir_join_pay),
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            public void showError(String error) {
                Toast.makeText(MemberWebViewActivity.this, error, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * 请求套餐信息
     */
    private void loadCoupons() {
        // Fetches the recharge packages for the store, vip and order. It marks them all selected,
        // replaces recharges and submits them. An empty list shows a recharge prompt and ends the
        // chain. A null parse result throws inside the try and ends in the error toast.
        HttpRequester.getInstance(this).getString(ApiClient.getInstance().getRechargesUrl(vipInfo.getStore_id(),
                String.valueOf(vipInfo.getId()), String.valueOf(orderInfo.getId())), new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object response) {
                showError((String) response);
            }

            @Override
            public void onSuccess(Object response) {
                handleSuccess((String) response);
            }


            public void handleSuccess(String response) {
                try {
                    dismissProgress();
                    Gson gson = new Gson();
                    DataEntity<BaseCoupon<ArrayList<BaseMember>>> entity = gson.fromJson(response,
                            new TypeToken<DataEntity<BaseCoupon<ArrayList<BaseMember>>>>() {
                            }.getType());
                    if (entity.getData() != null && entity.getErrorCode() == 0) {
                        recharges.clear();
                        if (!ListUtil.isEmpty(entity.getData().getRecharges())) {
                            // 默认选中所有套餐
                            for (int i = 0; i < entity.getData().getRecharges().size(); i++) {
                                entity.getData().getRecharges().get(i).setSelected(1);
                            }
                            recharges.addAll(entity.getData().getRecharges());
                            submitRechargePackages();
                        } else {
                            Toast.makeText(context, "套餐余额不足，请充值！", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        dismissProgress();
                        Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    dismissProgress();
                    e.printStackTrace();
                    Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_LONG)
                            .show();
                }
            }

            public void showError(String error) {
                dismissProgress();
                Toast.makeText(context, getResources().getString(R.string.error_prompt), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 提交套餐
     */
    private void submitRechargePackages() {
        // 执行购买套餐
        if (ListUtil.isEmpty(recharges)) {
            return;
        }
        // Only selected packages go into packages_json; if none are selected, nothing is posted.
        ArrayList<JsonObject> packagesList = new ArrayList<JsonObject>();
        for (int i = 0; i < recharges.size(); i++) {
            if (recharges.get(i).getSelected() == 1) {
                JsonObject package_json = new JsonObject();
                package_json.addProperty("recharge_id", recharges.get(i).getId());
                package_json.addProperty("rcorder_id", recharges.get(i).getRcorder_id());
                packagesList.add(package_json);
            }
        }
        if (ListUtil.isEmpty(packagesList)) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("store_id", String.valueOf(vipInfo.getStore_id()));
        params.put("vip_id", String.valueOf(vipInfo.getId()));
        params.put("order_id", String.valueOf(orderInfo.getOrder_id()));
        params.put("packages_json", packagesList.toString());
        // calculate
        // ticketmoney
        if (tickets.size() > 0) {
            ticketMoney = tickets.get(0).getTicket_money();
        } else {
            ticketMoney = 0.0;
        }
        remainingAmount = orderInfo.getTotal_amount() - redPacketMoney;
        amountAfterTicket = remainingAmount - ticketMoney;
        amountAfterPoints = amountAfterTicket - pointMoney;
        if (remainingAmount > 0) {
            if (amountAfterTicket > 0) {
                if (amountAfterPoints > 0) {
                    // keep
                    // pointMoney
                } else {
                    pointMoney = amountAfterTicket;
                }
            } else {
                pointMoney = 0;
                redPacketMoney = orderInfo.getTotal_amount() - ticketMoney;
                if (tickets.size() > 0) {
                    ticketMoney = tickets.get(0).getTicket_money();
                } else {
                    ticketMoney = 0;
                }
            }
        } else {
            ticketMoney = 0;
            pointMoney = 0;
            redPacketMoney = orderInfo.getTotal_amount();
        }
        params.put("discount_money", String.valueOf(redPacketMoney
                + ticketMoney + pointMoney));
        System.out.print(amountAfterPoints);
        HttpRequester.getInstance(this).postParams(ApiClient.getInstance().getPackageDiscountUrl(), params, new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object response) {
                showError((String) response);
            }

            @Override
            public void onSuccess(Object response) {
                handleSuccess((String) response);
            }


            // When the package response says nothing remains for other payment, the card amount it
            // returns is paid through submitPayment; otherwise a low-balance toast shows. Failures
            // and parse errors are silent.
            public void handleSuccess(String response) {
                try {
                    Gson gson = new Gson();
                    DataEntity<BaseObject> entity = gson
                            .fromJson(response,
                                    new TypeToken<DataEntity<BaseObject>>() {
                                    }.getType());
                    if (entity != null && entity.getErrorCode() == 0) {
                        if (entity.getData() != null) {
                            otherPayMoney = entity.getData()
                                    .getOtherpay_money();
                            bdPayMoney = entity.getData().getBdpay_money();
                            if (otherPayMoney == 0.0) {
                                submitPayment();
                            } else {
                                Toast.makeText(context, "账户余额不足！",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            public void showError(String error) {
            }
        });
    }

    /**
     * 提交支付信息
     */
    private void submitPayment() {
        try {
            RequestParams params = new RequestParams();
            params.put("store_id", String.valueOf(orderInfo.getStore_id()));
            params.put("vip_id", String.valueOf(vipInfo.getId()));
            params.put("order_id", String.valueOf(orderInfo.getOrder_id()));
            params.put("type", vipInfo.getTye());
            params.put("from_member", String.valueOf(1));
            ArrayList<JsonObject> payList = new ArrayList<JsonObject>();
            // A card payment entry is added only for a positive card amount, so a fully discounted
            // order sends an empty pays_json.
            if (bdPayMoney > 0.0) {
                JsonObject payJe = new JsonObject();
                payJe.addProperty("pay_id", "99");
                payJe.addProperty("pay_name", "卡支付");
                payJe.addProperty("pay_money", String.valueOf(bdPayMoney));
                payList.add(payJe);
            }
            params.put("pays_json", payList.toString());

            // calculate ticketmoney
            ticketMoney = ticketCount == 0 ? 0 : tickets
                    .get(0).getTicket_money();

            // Runs the same clamping as submitRechargePackages and turns remainingAmount into the
            // total deduction. Example: total 100, red 10, voucher 20, points 2.5 gives 100 - 67.5
            // = 32.5. Re-running it on values already clamped there gives the same amounts.
            remainingAmount = orderInfo.getTotal_amount() - redPacketMoney;
            amountAfterTicket = remainingAmount - ticketMoney;
            amountAfterPoints = amountAfterTicket - pointMoney;
            if (remainingAmount > 0) {
                if (amountAfterTicket > 0) {
                    if (amountAfterPoints > 0) {

                        remainingAmount = orderInfo.getTotal_amount()
                                - amountAfterPoints;
                    } else {
                        pointMoney = amountAfterTicket;
                        remainingAmount = pointMoney + redPacketMoney
                                + ticketMoney;
                    }
                } else {
                    pointMoney = 0;
                    redPacketMoney = orderInfo.getTotal_amount() - ticketMoney;
                    remainingAmount = redPacketMoney + ticketMoney;
                }
                params.put("redpackage_money", String.valueOf(redPacketMoney));
                if (ticketCount == 0) {
                    params.put("ticket_id", "0");
                    params.put("ticket_face_money", "0");
                    params.put("ticket_money", "0");
                } else {
                    params.put("ticket_id",
                            String.valueOf(tickets.get(0).getId()));
                    params.put("ticket_face_money", String.valueOf(tickets.get(0)
                            .getTicket_money()));
                    params.put("ticket_money", String.valueOf(ticketMoney));

                }
                params.put("vip_id", String.valueOf(vipInfo.getId()));
                if (pointMoney == 0) {
                    params.put("use_point", "0");
                    params.put("point_money", "0");
                } else {
                    // use_point converts point money back to points, and point_money is in
                    // hundredths. Example: 2.5 at 0.01 gives 250 and 250. Math.rint rounds to the
                    // nearest integer, with ties to even.
                    params.put("use_point", String.valueOf((int) Math.rint(pointMoney / pointMoneyPercent)));
                    params.put("point_money", String.valueOf((int) Math.rint(pointMoney * 100)));
                }
            } else {
                // When the red packet alone covers the order, it is set to the full total and no
                // voucher or point fields are sent.
                remainingAmount = orderInfo.getTotal_amount();
                redPacketMoney = remainingAmount;
                params.put("redpackage_money", String.valueOf(redPacketMoney));
            }

            // order_type is 1 when selected packages are sent with the payment, and 2 otherwise.
            if (ListUtil.isEmpty(recharges)) {
                params.put("order_type", String.valueOf(2));
            } else {
                ArrayList<JsonObject> packagesList = new ArrayList<JsonObject>();
                for (int i = 0; i < recharges.size(); i++) {
                    if (recharges.get(i).getSelected() == 1) {
                        JsonObject package_json = new JsonObject();
                        package_json.addProperty("rcorder_id", recharges.get(i).getRcorder_id());
                        package_json.addProperty("recharge_id", recharges.get(i).getId());
                        packagesList.add(package_json);
                    }
                }
                if (!ListUtil.isEmpty(packagesList)) {
                    params.put("order_type", String.valueOf(1));
                    params.put("packages_json", packagesList.toString());
                } else {
                    params.put("order_type", String.valueOf(2));
                }
            }
            params.put("amount_payable", String.valueOf(orderInfo.getTotal_amount()));
            amountPayedText = String.valueOf(bdPayMoney);
            params.put("amount_payed", String.valueOf(bdPayMoney));

            HttpRequester.getInstance(context).postParams(ApiClient.getInstance().getPayUrl(), params, new ResponseCallbacks.ResponseCallback() {
                @Override
                public void onFailure(Object response) {
                    showError((String) response);
                }

                @Override
                public void onSuccess(Object response) {
                    handleSuccess((String) response);
                }


                public void handleSuccess(String response) {
                    handlePayResult(response);
                }

                public void showError(String error) {
                    // A failed pay request is reported with status "2"; handlePayResult reports
                    // "1" on success.
                    reportPayStatus("2");
                    dismissProgress();
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            dismissProgress();
            e.printStackTrace();
        }

    }

    /**
     * On errorCode 0, discount mode opens the result page and reports the activity payment. Other
     * modes report status "1", open the checkout details for the order and close. Any other code
     * only dismisses the progress.
     */
    private void handlePayResult(String response) {
        dismissProgress();
        BaseEntity entity = new Gson().fromJson(response, new TypeToken<BaseEntity>() {
        }.getType());
        if (entity != null && entity.getErrorCode() == 0) {
            if (isForDiscount) {
                openResultPage(h5Detail, orderInfo.getStore_id());
                reportBdPayCallback();
            } else {
                reportPayStatus("1");
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                Order order = new Order();
                order.setOrder_id(orderInfo.getOrder_id());
                bundle.putParcelable("order", order);
                intent.setClass(context, CheckOutDetialsActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
                finish();
            }
        }
    }

    private void reportBdPayCallback() {
        // Reports only when webUrl carries an activity_id, sending that id with the order's paid
        // amount.
        if (webUrl.contains("activity_id")) {
            String activityId = LinkUtil.getUrlParams(webUrl).get("activity_id");
            Log.i("getBDPayForDiscount", "requestBDPayCallback: "+ activityId + "||" + webUrl);
            HttpRequester.getInstance(this).getString(ApiClient.getInstance().getDiscountPayCallbackUrl(activityId,
                    orderInfo.getAmount_payed()), new ResponseCallbacks.ResponseCallback() {
                @Override
                public void onFailure(Object response) {
                    showError((String) response);
                }

                @Override
                public void onSuccess(Object response) {
                    handleSuccess((String) response);
                }

                public void handleSuccess(String response) {
                    dismissProgress();
                }

                public void showError(String error) {
                }
            });
        }
    }

    // 支付成功，跳转到对应的结果页面
    private void openResultPage(String h5result, String store_id) {
        // Adds token, source_from and store_id the same way onPageFinished adds member_id. It then
        // relaunches this activity in non-discount mode, where back closes at once, and closes the
        // current one. An empty address leaves the current page open.
        if (StringUtils.isEmpty(h5result)) {
            return;
        }
        h5result = LinkUtil.formatUrl(h5result);
        RequestParams params = new RequestParams();
        // 添加Token
        params.put("token", String.valueOf(AppVarManager.getInstance().getToken()));
        // 添加来源为app
        params.put("source_from", "app");
        // 添加商家ID
        params.put("store_id", store_id);
        if (!h5result.contains("?")) {
            // 若地址中没有?号,证明没有任何其他参数
            h5result += "?";
        }
        h5result += "&" + params.toString();
        Bundle bundle = new Bundle();
        bundle.putString("web_url", h5result);
        bundle.putBoolean("is_for_discount", false);
        bundle.putString("key_bundle_close_state", "key_bundle_close_yes");
        Intent intent = new Intent();
        intent.setClass(this, MemberWebViewActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void reportPayStatus(String status) {
        // Sends the store, status, order, total, the card-paid text and the vip phone; the reply
        // only dismisses the progress.
        HttpRequester.getInstance(this).getString(ApiClient.getInstance().getPayStatusUrl(orderInfo.getStore_id(), status,
                orderInfo.getOrder_id(), String.valueOf(orderInfo.getTotal_amount()),amountPayedText,
                String.valueOf(vipInfo.getId()), orderInfo.getVip_phone()), new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object response) {
                showError((String) response);
            }

            @Override
            public void onSuccess(Object response) {
                handleSuccess((String) response);
            }

            public void handleSuccess(String response) {
                dismissProgress();
            }

            public void showError(String error) {
            }
        });
    }

    /**
     * Weibo, SMS and link sharing do nothing in this activity.
     */
    @Override
    public void onShareWeibo() {

    }

    @Override
    public void onShareSms() {

    }


    @Override
    public void onShareLink() {

    }

}
