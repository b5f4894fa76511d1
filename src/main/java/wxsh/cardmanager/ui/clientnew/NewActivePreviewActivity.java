/*
 * Shows a member activity inside a web view and offers several ways to share it. onCreate reads
 * the "active" parcel and requests the full activity from the server. The response replaces
 * activeInfo, fixes linkUrl (the V2 link when it is non-empty, otherwise link_url) and fills
 * vipInfo; only then does setupWebView load the page with the ProxyBridge script interface.
 * Share-menu callbacks send the activity to QQ or Qzone through the Tencent SDK, to the SMS
 * composer using server text, to the clipboard or to a share-code screen, and a finished share
 * asks the server for points. onActivityResult passes Tencent results to the SDK and hands camera,
 * album and scan results back to the page as escaped javascript: URLs.
 */
package wxsh.cardmanager.ui.clientnew;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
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
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.ActiveCommon;
import wxsh.cardmanager.beans.Card;
import wxsh.cardmanager.beans.Image;
import wxsh.cardmanager.beans.Share;
import wxsh.cardmanager.beans.Vips;
import wxsh.cardmanager.beans.staticbean.ActiveEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.bridge.ProxyBridge;
import wxsh.cardmanager.config.AppConstants;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks.ResponseCallback;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.ui.ActiveShareCodeActivity;
import wxsh.cardmanager.ui.CaptureActivity;
import wxsh.cardmanager.util.AppConfig;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.BitmapUtils;
import wxsh.cardmanager.util.LinkUtil;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.util.ShareHelper;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.ViewUtil;
import wxsh.cardmanager.view.MemberDialogTypeFragment;
import wxsh.cardmanager.view.MyWebView;
import wxsh.cardmanager.view.popup.ActionPopup;
import wxsh.cardmanager.view.popup.SharePopup;

/**
 * 活动预览
 */

public class NewActivePreviewActivity extends NewBaseActivity implements
        View.OnClickListener, MemberDialogTypeFragment.DialogTypeListener, SharePopup.ShareCallback {

    private LinearLayout backLayout;
    TextView titleView;
    private LinearLayout shareLayout;
    private LinearLayout packLayout;
    private MyWebView webView;
    /**
     * Starts as the parcel from the intent and is replaced by the server's activity in
     * loadActiveData; every share method reads its links, ids and texts.
     */
    private ActiveCommon activeInfo;
    /**
     * Created empty in onCreate; its id and store id are filled from the activity response, then
     * used for the page URL, card details, share codes and the points request.
     */
    private Vips vipInfo;
    private ActionPopup sharePopup;
    private SharePopup shareMenu;
    /**
     * When set, a camera or album result goes to this callback instead of to the page's JS
     * function, and it is cleared after one delivery.
     */
    private ValueCallback<Uri> filePathCallback;
    private String userId;
    /**
     * Command text from fetchSmsContent; onDialogConfirm copies it to the clipboard only when it
     * is non-empty.
     */
    private String smsContent;
    private String smsText;
    /**
     * 分享标记
     */
    private int shareFlags = 0;
    /**
     * Filled in handleResponse. With link_urlV2 "x" it becomes "x"; with link_urlV2 null or of
     * length 0 it falls back to link_url.
     */
    String linkUrl = "";


    /**
     * One object reused on every tap; only its id is set before it goes to the card details
     * screen.
     */
    private Card card = new Card();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before buildDialog looks up views, and the views must exist
        // before the request, because the response callback touches shareLayout and webView.
        setContentView(R.layout.activity_activepreview);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            activeInfo = bundle.getParcelable("active");
        }
        // On a fresh instance this field is null, so this creates the holder whose id and store id
        // handleResponse fills in later.
        if (vipInfo == null) {
            vipInfo = new Vips();
        }

        buildDialog();
        bindClickListeners();
        loadActiveData();
    }

    private void loadActiveData() {

        showProgress(getResources().getString(R.string.progress_loading));
        HttpRequester requester = HttpRequester.getInstance(this);
        // The request key is bill_id when it is non-empty; otherwise it is the numeric id as a
        // string, so an activity with an empty bill_id and id 42 is requested as "42".
        requester.getString(ApiClient.getInstance().getMemberActivityByToken(StringUtils.isEmpty(activeInfo.getBill_id())? String.valueOf(activeInfo.getId()): activeInfo.getBill_id()), new ResponseCallback() {
            @Override
            public void onFailure(Object message) {
                handleError((String) message);
            }

            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            // Parses the JSON into DataEntity<ActiveEntity<ActiveCommon>>. The activity is shown
            // only when the error code is 0 and both data and activity are present; otherwise a
            // data-error toast appears.
            public void handleResponse(String responseString) {
                dismissProgress();
                try {
                    DataEntity<ActiveEntity<ActiveCommon>> responseJson = new Gson().fromJson(responseString, new TypeToken<DataEntity<ActiveEntity<ActiveCommon>>>() {
                    }.getType());
                    // The null checks run in order, so getData() and getActivity() are never
                    // called on a null holder.
                    if (responseJson != null && responseJson.getErrorCode() == 0 && responseJson.getData() != null &&
                            (responseJson.getData()).getActivity() != null) {
                        if (responseJson.getData().getLink_urlV2() != null) {
                            if (responseJson.getData().getLink_urlV2().length() > 0) {
                                linkUrl = responseJson.getData().getLink_urlV2();
                            } else {
                                linkUrl = responseJson.getData().getLink_url();
                            }
                        } else {
                            linkUrl = responseJson.getData().getLink_url();
                        }
                        activeInfo = responseJson.getData().getActivity();
                        // The chosen link is written back into the activity, so later link checks
                        // in share methods see the same value that the page loads.
                        activeInfo.setLink_url(linkUrl);
                        // Any exception from Long.valueOf or the getters lands in the catch below,
                        // which shows the error prompt followed by the exception message.
                        vipInfo.setId(Long.valueOf(responseJson.getData().getVip_id()));
                        vipInfo.setStore_id(activeInfo.getStore_id());
                        userId = String.valueOf((AppVarManager.getInstance().getCurrentUser().getId()));
                        // Runs last because setupWebView reads linkUrl, the activity's store id
                        // and vipInfo's id, which are all set just above.
                        showActive();
                    } else {
                        Toast.makeText(NewActivePreviewActivity.this, getResources().getString(R.string.error_data), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(NewActivePreviewActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleError(String message) {
                dismissProgress();
                Toast.makeText(NewActivePreviewActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only looks up views. It must run after setContentView, or every lookup returns null.
     */
    public void buildDialog() {
        backLayout = (LinearLayout) findViewById(R.id.activity_activepreview_backview);
        titleView = (TextView) findViewById(R.id.activity_activepreview_title);
        shareLayout = (LinearLayout) findViewById(R.id.activity_activepreview_shareview);
        webView = (MyWebView) findViewById(R.id.activity_activepreview_webview);
        packLayout = (LinearLayout) findViewById(R.id.activity_activenewdetials_packpreview);
    }

    private void bindClickListeners() {
        backLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        packLayout.setOnClickListener(this);
    }

    /**
     * 显示活动详情
     */
    private void showActive() {
        // Returns when no activity is set, so neither the share button nor the web view is
        // prepared.
        if (activeInfo == null) {
            return;
        }
        // Exceptions are only printed. If setupWebView throws, the share button has already been
        // made visible.
        try {
            showShareView();
            setupWebView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showShareView() {
        if (activeInfo == null) {
            return;
        }
        shareLayout.setVisibility(View.VISIBLE);
    }

    private void setupWebView() {
        AppConfig.DebugLogger.log("", linkUrl);

        if (getIntent() != null && getIntent().getParcelableExtra("tempVipJsEntity") != null) {
            // Exposes a ProxyBridge to page script under the name BD_App, so JavaScript in the
            // loaded page can call into this activity.
            webView.addJavascriptInterface(new ProxyBridge<>(this), "BD_App");
        } else {
            webView.addJavascriptInterface(new ProxyBridge<>(this), "BD_App");
        }
        PreviewChromeClient chromeClient = new PreviewChromeClient();
        webView.setWebChromeClient(chromeClient);
        // When a page finishes, the title bar shows the page title, or the default web view title
        // string when the view is null or its title is empty.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (view == null || StringUtils.isEmpty(view.getTitle())) {
                    titleView.setText(getResources().getString(R.string.text_webview_title));
                } else {
                    titleView.setText(view.getTitle());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!StringUtils.isEmpty(url)) {
                    if (url.startsWith("")) {
                        Intent mIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(mIntent);
                    } else {
                        webView.loadUrl(url);
                    }
                }
                return true;
            }
        });
        // Pages that declare no charset are decoded as UTF-8.
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        // The loaded address is built from the chosen link, the store id, the vip id, the "app"
        // marker and the current user's id.
        webView.loadUrl(LinkUtil.buildVipUrl(linkUrl, activeInfo.getStore_id(), vipInfo.getId(), "app", AppVarManager.getInstance().getCurrentUser().getId()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes and pauses the web view together with the activity, so page timers and media
        // follow the screen's lifecycle.
        resumeWebView(webView);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void resumeWebView(WebView webView2) {
        if (webView2 != null) {
            webView2.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseWebView(webView);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void pauseWebView(WebView webView2) {
        if (webView2 != null) {
            webView2.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy(), and messages 80 to 83 are dropped, so no
        // queued command shows a popup or finishes the screen after destruction.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        if (commandHandler != null) {
            commandHandler.removeMessages(80);
            commandHandler.removeMessages(81);
            commandHandler.removeMessages(82);
            commandHandler.removeMessages(83);
            commandHandler = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void handleBack() {

    }

    @Override
    public void onClick(View view) {
        // Routes the three bound views: back finishes, share opens the share popup, and pack opens
        // card details for the current vip.
        switch (view.getId()) {
            case R.id.activity_activepreview_backview:
                finish();
                break;
            case R.id.activity_activepreview_shareview:
                showSharePopup();
                break;
            case R.id.activity_activenewdetials_packpreview:
                // The details screen receives the card under the key "card", carrying only the vip
                // id taken from the activity response.
                card.setId(vipInfo.getId());
                Bundle mBundle = new Bundle();
                mBundle.putParcelable("card", card);
                Intent mIntent = new Intent();
                mIntent.putExtras(mBundle);
                mIntent.setClass(context, NewCardDetialsActivity.class);
                context.startActivity(mIntent);
                break;
            default:
                break;
        }
    }

    /**
     * The popup is created once and reused. This activity is its ShareCallback, so menu choices
     * come back to shareToQq, copyLink and the other overrides.
     */
    private void showSharePopup(){
        if (shareMenu == null) {
            shareMenu = new SharePopup(this, this);
        }
        shareMenu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Dims the window to 60% alpha while the popup is shown.
        ViewUtil.setWindowAlpha(this, 0.6f);
    }

    // 80/81: 弹出菜单, 82: 扫码, 83: 关闭页面
    private Handler commandHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 81 does the same as the share button, and 80 shows the ActionPopup without dimming.
            switch (msg.what) {
                case 80:
                    if (sharePopup == null) {
                        sharePopup = new ActionPopup(NewActivePreviewActivity.this);
                    }
                    sharePopup.showAtLocation(getWindow().getDecorView(),Gravity.BOTTOM, 0, 0);
                    break;
                case 81:
                    if (shareMenu == null) {
                        shareMenu = new SharePopup(NewActivePreviewActivity.this, NewActivePreviewActivity.this);
                    }
                    shareMenu.showAtLocation(getWindow().getDecorView(),Gravity.BOTTOM, 0, 0);
                    ViewUtil.setWindowAlpha(NewActivePreviewActivity.this, 0.6f);
                    break;
                case 82:
                    Bundle bundle = new Bundle();
                    // The scanner gets capture=211 and request code 30, and onActivityResult case
                    // 30 forwards its "capture" result to the page.
                    bundle.putInt("capture", 211);
                    Intent intent = new Intent(NewActivePreviewActivity.this, CaptureActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 30);
                    break;
                case 83:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void hideBottomView() {
        // Starting the SMS command flow means fetching the text first, then showing the dialog
        // whose confirm lands in onDialogConfirm.
        fetchSmsContent();
    }

    @Override
    public void onSmsShareCheck() {
        // Uses the same link choice as elsewhere, the V2 link if non-null and non-empty and
        // otherwise link_url, and goes on only when that result is non-empty.
        if (!StringUtils.isEmpty(activeInfo.getLink_urlV2() != null ? (activeInfo.getLink_urlV2().length() > 0 ? activeInfo.getLink_urlV2() : activeInfo.getLink_url())
                : activeInfo.getLink_url())) {
            fetchSmsAndSend();
        }
    }

    @Override
    public void shareToQq() {
        try {
            // Reads the existing Tencent field without creating one; if it is null, sendQqShare
            // posts a task that does nothing.
            Tencent tencent = this.tencent;
            Share share = new Share();
            share.setTitle(shareTitle());
            // The summary falls back to the share title when the activity content is null or
            // empty.
            if (activeInfo.getContent() != null && !"".equals(activeInfo.getContent())) {
                share.setContent(activeInfo.getContent());
            } else {
                share.setContent(shareTitle());
            }
            share.setShareUrl(LinkUtil.buildShareUrl(activeInfo.getLink_urlV2() != null ? (activeInfo.getLink_urlV2().length() > 0 ? activeInfo.getLink_urlV2() : activeInfo.getLink_url())
                    : activeInfo.getLink_url(), activeInfo.getStore_id(), "other"));
            String _thumb = activeInfo.getThumb();

            // Uses thumb when it is non-empty, otherwise activity_thumb.
            share.setShareImage(StringUtils.isEmpty(activeInfo.getThumb()) ? activeInfo.getActivity_thumb() : _thumb);

            Bundle qqParams = new Bundle();
            qqParams.putInt("req_type", 1);
            qqParams.putString("title", share.getTitle());
            qqParams.putString("summary", share.getContent());
            qqParams.putString("targetUrl", share.getShareUrl());
            qqParams.putString("imageUrl", share.getShareImage());
            qqParams.putString("appName", AppVarManager.getInstance().getCurrentUser().getMember_name());
            // Sets bit 0x02 in shareFlags. Nothing here clears it, so the bit stays set for every
            // later QQ share in this screen.
            shareFlags |= 0x02;
            qqParams.putInt("cflag", shareFlags);
            sendQqShare(qqParams);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Creates the Tencent instance if needed, then sends title, summary, target URL and an image
     * list, adding each key only when its value is non-empty.
     */
    @Override
    public void shareToQzone() {
        try {
            if (tencent == null) {
                tencent = Tencent.createInstance("", context);
            }
            Share share = new Share();
            share.setTitle(shareTitle());
            if (activeInfo.getContent() != null && !"".equals(activeInfo.getContent())) {
                share.setContent(activeInfo.getContent());
            } else {
                share.setContent(shareTitle());
            }
            share.setShareUrl(LinkUtil.buildShareUrl(activeInfo.getLink_urlV2() != null ? (activeInfo.getLink_urlV2().length() > 0 ? activeInfo.getLink_urlV2() : activeInfo.getLink_url())
                    : activeInfo.getLink_url(), activeInfo.getStore_id(), "other"));
            ArrayList<String> list = new ArrayList<String>();
            list.clear();
            String ativeTum = activeInfo.getThumb();
            // The list starts with thumb, or activity_thumb when thumb is empty, followed by each
            // image's thumb_url expanded by fullImageUrl; a thumb and two images give three URLs.
            list.add((StringUtils.isEmpty(activeInfo.getThumb()) ? activeInfo.getActivity_thumb() : ativeTum));

            if (!ListUtil.isEmpty(activeInfo.getImages())) {
                for (int i = 0; i < activeInfo.getImages().size(); i++) {
                    String url = LinkUtil.fullImageUrl(activeInfo.getImages().get(i).getThumb_url());
                    list.add(url);
                }
            }
            share.setShareImages(list);
            Bundle qqParams = new Bundle();
            qqParams.putInt("req_type", 1);
            qqParams.putString("appName", AppVarManager.getInstance().getCurrentUser().getMember_name());
            if (!TextUtils.isEmpty(share.getTitle())) {
                qqParams.putString("title", share.getTitle());
            }
            if (!TextUtils.isEmpty(share.getContent())) {
                qqParams.putString("summary", share.getContent());
            }
            if (!TextUtils.isEmpty(share.getShareUrl())) {
                qqParams.putString("targetUrl", share.getShareUrl());
            }
            if (!ListUtil.isEmpty(share.getShareImages())) {
                qqParams.putStringArrayList("imageUrl", share.getShareImages());
            }
            sendQzoneShare(qqParams);
        } catch (Exception exc2) {
            exc2.printStackTrace();
        }
    }


    private void sendQqShare(final Bundle params) {
        // Posts to the SDK's main handler, so the share call runs on the UI thread whichever
        // thread calls this, and it is skipped while tencent is null.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (tencent != null) {
                    tencent.shareToQQ(NewActivePreviewActivity.this, params, shareListener);
                }
            }
        });
    }

    private void sendQzoneShare(final Bundle params) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (tencent != null) {
                    tencent.shareToQzone(NewActivePreviewActivity.this, params, shareListener);
                }
            }
        });
    }

    // 只请求一次分享积分
    private Handler pointsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (!pointsRequested) {
                    pointsRequested = true;
                    requestSharePoints();
                }
            }
        }
    };
    @SuppressLint("HandlerLeak")
    private boolean pointsRequested = false;

    /**
     * 分享活动赠送积分
     */
    private void requestSharePoints() {
        RequestParams params = new RequestParams();
        params.put("activity_id", String.valueOf(activeInfo.getId()));
        params.put("vip_id", String.valueOf(vipInfo.getId()));

        HttpRequester requester = HttpRequester.getInstance(this);
        requester.postParams(ApiClient.getInstance().shareActivity(), params, new ResponseCallback() {
            @Override
            public void onFailure(Object message) {
                handleError((String) message);
            }

            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String responseString) {
                try {
                    DataEntity responseJson = new Gson().fromJson(responseString, new TypeToken<DataEntity>() {
                    }.getType());
                    // Error code 0 is only logged; any other code shows the data-error toast.
                    // Parse failures are printed without a message to the user.
                    if (responseJson.getErrorCode() == 0) {
                        Log.d("shareActivity", "分享活动获得积分");
                    } else {
                        Toast.makeText(NewActivePreviewActivity.this, getResources().getString(R.string.error_data), Toast.LENGTH_SHORT).show();
                    }
                    System.out.print(responseString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void handleError(String message) {
                Toast.makeText(NewActivePreviewActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public Tencent tencent;

    /**
     * onComplete asks for share points before its toast. This listener is also handed to
     * Tencent.onActivityResultData, so SDK results arrive here.
     */
    IUiListener shareListener = new IUiListener() {

        @Override
        public void onComplete(Object response) {
            requestSharePoints();
            Toast.makeText(NewActivePreviewActivity.this, "", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(NewActivePreviewActivity.this, "" + e.errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(NewActivePreviewActivity.this, "", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * 选择图片与扫码的 activityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the Tencent SDK first, so a QQ share result reaches
        // shareListener, then handles this screen's own request codes.
        Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        switch (requestCode) {
            // Camera: with no pending callback, the fixed photo path goes to the page through JS.
            // Otherwise the callback gets that file's Uri when the result is OK, or null when the
            // user cancelled.
            case 801: // 拍照获取图片
                try {
                    if (filePathCallback == null) {
                        sendCameraCallback(AppConstants.CAMERA_PHOTO_PATH);
                    } else {
                        Uri imageUri = resultCode == Activity.RESULT_OK ? Uri.fromFile(new File(AppConstants.CAMERA_PHOTO_PATH)) : null;
                        filePathCallback.onReceiveValue(imageUri);
                        filePathCallback = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Album: with no pending callback, the returned content Uri is turned into a file path
            // by BitmapUtils for the page. Otherwise the callback gets the Uri only when data
            // exists and the result is OK.
            case 802:// 相册获取图片
                try {
                    if (filePathCallback == null) {
                        sendCameraCallback(BitmapUtils.getImagePath(NewActivePreviewActivity.this, data.getData()));
                    } else {
                        Uri imageUri = null;
                        if (data != null && resultCode == Activity.RESULT_OK) {
                            imageUri = data.getData();
                        }
                        filePathCallback.onReceiveValue(imageUri);
                        filePathCallback = null;
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                break;
            // Scan result from the commandHandler 82 launch; the "capture" string is handed to the
            // page only when extras are present.
            case 30:
                try {
                    if (data != null && data.getExtras() != null) {
                        sendScanCallback(data.getExtras().getString("capture"));
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * webView执行JS---拍照结果回调
     */
    public void sendCameraCallback(String path) {
        try {
            // Calls the page's onBD_JSCameraCallBack with the path as a quoted string. A null path
            // makes escapeJs return null, and the concatenation then passes the text "null".
            String url = "javascript:onBD_JSCameraCallBack('" + escapeJs(path) + "')";
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * webView执行JS---扫描结果回调
     */
    public void sendScanCallback(String data) {
        try {
            // Calls the page's onBD_JSScanCallBack with the scanned text, escaped so that quotes
            // or newlines in it cannot end the JS string early.
            String url = "javascript:onBD_JSScanCallBack('" + escapeJs(data) + "')";
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 转义后放入JS单引号字符串
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first; if quotes went first, their added backslashes would be
        // doubled too. The input it's\ becomes it\'s\\.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    private String shareTitle() {
        // Fills the share-title resource with the store name and the activity title prefixed by
        // "~".
        return String.format(getResources().getString(R.string.text_coupon_sharetitle), activeInfo.getStore_name(),
                "~" + activeInfo.getTitle());
    }


    /**
     * @param body
     * @param context 使用系统的工具进行发送短信
     */
    public static void sendSmsIntent(String body, final Activity context) {
        // An empty body only shows a toast. Otherwise the system SMS composer opens with the body
        // pre-filled through the "sms_body" extra.
        if (body.length() == 0) {
            Toast.makeText(context, "短信分享内容为空", Toast.LENGTH_SHORT).show();
            return;
        }
        final Uri SMS_URI = Uri.parse("smsto:" + "");
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, SMS_URI);
        sendIntent.putExtra("sms_body", body);
        context.startActivity(sendIntent);
    }

    /**
     * Fetches the command SMS for the activity id. On error code 0 it stores commondSMS and opens
     * the dialog; network errors, other codes and parse failures are ignored without a message.
     */
    private void fetchSmsContent() {
        HttpRequester requester = HttpRequester.getInstance(context);
        requester.getString(ApiClient.getInstance().getBdVipCommand(String.valueOf(activeInfo.getId())), new ResponseCallback() {
            @Override
            public void onFailure(Object message) {
                handleError((String) message);
            }

            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String responseString) {
                try {
                    DataEntity<Share> responseJson = new Gson().fromJson(responseString, new TypeToken<DataEntity<Share>>() {
                    }.getType());

                    if (responseJson == null || responseJson.getErrorCode() != 0) {
                        return;
                    }

                    smsContent = responseJson.getData().getCommondSMS();
                    showSmsDialog(smsContent);
                } catch (Exception e) {

                }
            }

            public void handleError(String message) {

            }
        });
    }

    public void showSmsDialog(String smsContent) {
        // The chosen link is copied to the clipboard before the dialog opens. If the user
        // confirms, the SMS text then replaces it.
        String copyUrl = activeInfo.getLink_urlV2() != null ? (activeInfo.getLink_urlV2().length() > 0 ? activeInfo.getLink_urlV2() : activeInfo.getLink_url())
                : activeInfo.getLink_url();
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(copyUrl);
        // Dialog type 69 shows the fetched SMS text, and this activity is the listener, so
        // confirming calls onDialogConfirm.
        MemberDialogTypeFragment mDialogTypeEditFragment = MemberDialogTypeFragment.newInstance(this,
                "", "", "", "", 69, smsContent, this);
        mDialogTypeEditFragment.show(getSupportFragmentManager(), "mDialogTypeEditFragment");
    }

    @Override
    public void onDialogConfirm(int type, int position, String title) {
        // Confirming copies the command text, requests share points and starts ShareHelper. If no
        // text was fetched, a failure toast appears and no points are requested.
        if (!StringUtils.isEmpty(smsContent)) {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(smsContent);
            requestSharePoints();
            ShareHelper.getInstance(this).start();
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.text_baseactive_fail), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adds nothing to WebChromeClient; setupWebView installs it, so the page gets the default
     * chrome behaviour.
     */
    public class PreviewChromeClient extends WebChromeClient {

    }

    static class TitleChromeClient extends PreviewChromeClient {

        final NewActivePreviewActivity activity;

        TitleChromeClient(NewActivePreviewActivity outer)
        {
            outer.super();
            activity = outer;
        }


        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            super.onReceivedTitle(view, title);
            if (StringUtils.isEmpty(title) || view.getTitle().equals(view.getUrl()))
                activity.titleView.setText(activity.getResources().getString(R.string.text_webview_title));
            else
                activity.titleView.setText(title);
        }
    }

    @Override
    public void copyLink() {
        // Goes on only when the chosen link is non-empty; otherwise it shows the failure toast.
        if (!StringUtils.isEmpty(activeInfo.getLink_urlV2() != null ? (activeInfo.getLink_urlV2().length() > 0 ? activeInfo.getLink_urlV2() : activeInfo.getLink_url())
                : activeInfo.getLink_url())) {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(activeInfo.getLink_url());
            Toast.makeText(context, context.getResources().getString(R.string.text_baseactive_copy), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.text_baseactive_fail), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void openShareCode() {
        // Opens the share-code screen with the link, the store name, and the activity and vip ids
        // as strings. When the link is empty, nothing happens and no message appears.
        if (!StringUtils.isEmpty(activeInfo.getLink_urlV2() != null ? (activeInfo.getLink_urlV2().length() > 0 ? activeInfo.getLink_urlV2() : activeInfo.getLink_url())
                : activeInfo.getLink_url())) {

            Bundle bundle = new Bundle();
            bundle.putString("link", activeInfo.getLink_url());
            bundle.putString("store_name", activeInfo.getStore_name());
            bundle.putString("activity_id", String.valueOf(activeInfo.getId()));
            bundle.putString("vip_id", String.valueOf(vipInfo.getId()));
            Intent intent = new Intent(context, ActiveShareCodeActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void shareBySms() {
        // Same link gate as onSmsShareCheck, leading to the server-supplied SMS text and the
        // system composer.
        if (!StringUtils.isEmpty(activeInfo.getLink_urlV2() != null ? (activeInfo.getLink_urlV2().length() > 0 ? activeInfo.getLink_urlV2() : activeInfo.getLink_url())
                : activeInfo.getLink_url())) {
            fetchSmsAndSend();
        }
    }

    private void fetchSmsAndSend() {
        // The progress shown here is dismissed at the start of handleResponse or in handleError,
        // so every server outcome clears it.
        showProgress(getResources().getString(R.string.progress_submit));
        RequestParams params = new RequestParams();
        params.put("activity_id", String.valueOf(activeInfo.getId()));
        HttpRequester requester = HttpRequester.getInstance(context);
        requester.postParams(ApiClient.getInstance().getActivitySms(), params, new ResponseCallback() {
            @Override
            public void onFailure(Object message) {
                handleError((String) message);
            }

            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String responseString) {
                dismissProgress();
                try {
                    DataEntity<Share> responseJson = new Gson().fromJson(responseString, new TypeToken<DataEntity<Share>>() {
                    }.getType());

                    if (responseJson != null && responseJson.getErrorCode() == 0) {
                        // The composer opens only when sms_str is non-empty; the text is also kept
                        // in smsText.
                        if (!StringUtils.isEmpty(responseJson.getData().getSms_str())) {
                            smsText = responseJson.getData().getSms_str();
                            sendSmsIntent(responseJson.getData().getSms_str(), NewActivePreviewActivity.this);
                        }
                    } else {
                        dismissProgress();
                    }
                } catch (Exception e) {
                    dismissProgress();
                }
            }

            public void handleError(String message) {
                dismissProgress();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
