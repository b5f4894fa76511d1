/*
 * Shows a clipped notice, fetched by the id in the launching intent, as a web page, and lets the
 * user share it by QQ, Qzone, SMS, copied link or QR code. onCreate finds the views and requests
 * the notice. The response handler chooses the link (link_urlV2 when it is non-empty, otherwise
 * link_url) and fills activeCommon and vip, then renderActive shows the share button and loads the
 * preview page. The share popup's callbacks read activeCommon without a null check, so they expect
 * the load to have succeeded. QQ results come back through shareListener, which reports the share
 * to the server, and onActivityResult passes scan and camera results back to page JavaScript.
 */
package wxsh.cardmanager.ui.clientnew;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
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
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.ui.ActiveShareCodeActivity;
import wxsh.cardmanager.ui.CaptureActivity;
import wxsh.cardmanager.util.ShareHelper;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.util.LinkUtil;
import wxsh.cardmanager.util.ViewUtil;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.BitmapUtils;
import wxsh.cardmanager.util.ListUtil;
import wxsh.cardmanager.view.MemberDialogTypeFragment;
import wxsh.cardmanager.view.MyWebView;
import wxsh.cardmanager.view.popup.SharePopup;
import wxsh.cardmanager.view.popup.ActionPopup;

/**
 * 单页剪报类型公告预览
 */
@SuppressLint("HandlerLeak")
public class ClipNoticeDetailActivity extends NewBaseActivity implements View.OnClickListener,
		MemberDialogTypeFragment.DialogTypeListener, SharePopup.ShareCallback {

	/**
	 * Created on the first QQ or Qzone share and reused after that; the posted share runnables do
	 * nothing while it is still null.
	 */
	public Tencent tencent;

	private LinearLayout backView;
	private LinearLayout shareView;
	TextView titleView;
	private MyWebView webView;

	/**
	 * Set by any openFileChooser overload when the page asks for a file. It is handed the result
	 * and cleared in onActivityResult for requests 801 and 802. While it is null, those results go
	 * to page JavaScript instead.
	 */
	private ValueCallback<Uri> uploadCallback;

	private ActionPopup menuPopup;
	private SharePopup sharePopup;
	/**
	 * Read from the "active" extra; renderActive shows nothing while it is null, even when the
	 * server returned data.
	 */
	private String activeId;

	/**
	 * Assigned only after a successful load. Its link_url is overwritten with the chosen link, so
	 * later getLink_url calls return the V2 link whenever V2 was non-empty.
	 */
	private ActiveCommon activeCommon;
	/**
	 * Created in onCreate so parseResponse can set the vip id and store id on it directly; its id
	 * also goes into the preview URL, share reports and card preview.
	 */
	private Vips vip;
	
	private String memberId;
	
	/**
	 * Bits ORed into the QQ "cflag" parameter. The field is never cleared, so once bit 2 is set by
	 * a QQ share it stays set for the life of the activity.
	 */
	private int shareFlags = 0;
	
	/**
	 * Link chosen when the notice loads. It builds the preview URL and supplies the host that
	 * isTrustedUrl compares against.
	 */
	String linkUrl = "";
	
	/**
	 * Command text from fetchSmsTemplate; onDialogConfirm copies it to the clipboard only when it
	 * is non-empty.
	 */
	private String commondSms;
	private String smsText;
	private LinearLayout packPreviewView;//查看名片
	/**
	 * One Card reused across clicks; its id is overwritten with the vip id before each card
	 * preview launch.
	 */
	private Card card = new Card();
	
	private boolean loaded = false;
	/**
	 * Message codes: 80 shows the action popup, 81 shows the share popup with the window dimmed,
	 * 82 starts a scan with request code 30, which onActivityResult handles, and 83 closes the
	 * screen. onDestroy removes pending messages and nulls the handler.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 80:// 菜单弹出
				if (menuPopup == null) {
					menuPopup = new ActionPopup(ClipNoticeDetailActivity.this);
				}

				menuPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				break;
			case 81: // 分享弹窗
				if (sharePopup == null) {
					sharePopup = new SharePopup(ClipNoticeDetailActivity.this, ClipNoticeDetailActivity.this);
				}
				sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				ViewUtil.setWindowAlpha(ClipNoticeDetailActivity.this, 0.6f);
				break;
			case 82:

				Bundle bundle = new Bundle();
				bundle.putInt("capture", 211);
				Intent selectIntent = new Intent(ClipNoticeDetailActivity.this, CaptureActivity.class);
				selectIntent.putExtras(bundle);
				startActivityForResult(selectIntent, 30);
				break;
			case 83:// 点击返回
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activepreview);
		// With no extras, activeId stays null, the request is sent with an empty id, and
		// renderActive then returns early.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			activeId = bundle.getString("active");
		}
		vip = new Vips();
		// Views must be found before listeners are bound, and before the response handler uses
		// shareView and webView.
		buildDialog();
		bindClickListeners();
		loadActive();
	}

	/**
	 * 加载剪报公告
	 */
	private void loadActive() {
		showProgress(getResources().getString(R.string.progress_loading));
		HttpRequester.getInstance(this).getString(ApiClient.getInstance().getMemberActivityByToken(StringUtils.isEmpty(activeId) ? "" : activeId), new ResponseCallbacks.Callback() {
			@Override
			public void onSuccess(Object obj) {
				parseResponse((String) obj);
			}

			@Override
			public void onFailure(Object obj) {
				showError((String) obj);
			}

			// Success needs a non-null result, error code 0, data and an activity. Example:
			// link_urlV2 = "" or null both fall back to link_url, while link_urlV2 = "/a/1" is
			// used as it is.
			public void parseResponse(String response) {
				dismissProgress();
				try {
					DataEntity<ActiveEntity<ActiveCommon>> result = new Gson().fromJson(response, new TypeToken<DataEntity<ActiveEntity<ActiveCommon>>>() {
					}.getType());
					if (result != null && result.getErrorCode() == 0 && result.getData() != null && result.getData().getActivity() != null) {
						
						if (result.getData().getLink_urlV2() != null) {
							if (result.getData().getLink_urlV2().length() > 0) {
								linkUrl = result.getData().getLink_urlV2();
							} else {
								linkUrl = result.getData().getLink_url();
							}
						} else {
							linkUrl = result.getData().getLink_url();
						}
						
						activeCommon = result.getData().getActivity();
						activeCommon.setLink_url(linkUrl);
						vip.setId(result.getData().getVip_id());
						vip.setStore_id(activeCommon.getStore_id());
						// An exception on this line, as on any line in the try, ends in the catch
						// below, so renderActive is skipped and an error toast is shown.
						memberId=String.valueOf(AppVarManager.getInstance().getCurrentMember().getId()) ;
						renderActive();
					} else {
						Toast.makeText(ClipNoticeDetailActivity.this, getResources().getString(R.string.error_data), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ClipNoticeDetailActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			public void showError(String msg) {
				dismissProgress();
				Toast.makeText(ClipNoticeDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Binds the view fields. The card preview button is hidden from the start, so its click case
	 * in onClick only runs once that view is made visible.
	 */
	public void buildDialog() {
		backView = (LinearLayout) findViewById(R.id.activity_activepreview_backview);
		titleView = (TextView) findViewById(R.id.activity_activepreview_title);
		shareView = (LinearLayout) findViewById(R.id.activity_activepreview_shareview);
		webView = (MyWebView) findViewById(R.id.activity_activepreview_webview);
		packPreviewView=(LinearLayout) findViewById(R.id.activity_activenewdetials_packpreview);
		packPreviewView.setVisibility(View.GONE);
	}

	private void bindClickListeners() {
		backView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		packPreviewView.setOnClickListener(this);
	}

	/**
	 * 渲染剪报信息
	 */
	private void renderActive() {
		if (activeId == null) {
			return;
		}
		// Failures while showing the share button or loading the page are only logged, which
		// leaves the title and web content as they were.
		try {
			
			showShareButton();
			loadWebPage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showShareButton() {
		if (activeCommon == null) {
			return;
		}
		shareView.setVisibility(View.VISIBLE);
	}

	/**
	 * Registers the "BD_App" JavaScript bridge, installs a chrome client for file picking and a
	 * web client for navigation, then loads the preview URL. That URL is built from linkUrl, the
	 * store id, the vip id, "app" and the current member id.
	 */
	private void loadWebPage() {
		if (this.getIntent() != null && this.getIntent().getParcelableExtra("tempVipJsEntity") != null) {
			webView.addJavascriptInterface(new ProxyBridge<ClipNoticeDetailActivity>(this), "BD_App");
		} else {
			webView.addJavascriptInterface(new ProxyBridge<ClipNoticeDetailActivity>(this), "BD_App");
		}
		// The one-, two- and three-argument openFileChooser forms are the ones older Android
		// WebViews call for file inputs. Each one stores the callback and opens the camera, saving
		// the photo path in AppConstants.cameraPhotoPath for request 801.
		ChromeClient chromeClient = new ChromeClient() {
			public void openFileChooser(ValueCallback<Uri> valueCallback) {
				uploadCallback = valueCallback;
				AppConstants.cameraPhotoPath = BitmapUtils.openCamera(ClipNoticeDetailActivity.this, ClipNoticeDetailActivity.this, AppConstants.photoDir);
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
				uploadCallback = valueCallback;
				AppConstants.cameraPhotoPath = BitmapUtils.openCamera(ClipNoticeDetailActivity.this, ClipNoticeDetailActivity.this, AppConstants.photoDir);
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
				uploadCallback = valueCallback;
				AppConstants.cameraPhotoPath = BitmapUtils.openCamera(ClipNoticeDetailActivity.this, ClipNoticeDetailActivity.this, AppConstants.photoDir);
			}
		};
		webView.setWebChromeClient(chromeClient);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Falls back to the default title string when the page has none.
				if (view != null && !StringUtils.isEmpty(view.getTitle())) {
					titleView.setText(view.getTitle());
				} else {
					titleView.setText(getResources().getString(R.string.text_webview_title));
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!StringUtils.isEmpty(url)) {
					if (url.startsWith("tel:")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} else if (isTrustedUrl(url)) {
						webView.loadUrl(url);
					} else {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				return true;
			}
		});
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.loadUrl(LinkUtil.buildPreviewUrl(linkUrl,activeCommon.getStore_id(),vip.getId(),"app",AppVarManager.getInstance().getCurrentMember().getId()));
	}

	private boolean isTrustedUrl(String url) {
		String host = Uri.parse(url).getHost();
		String trustedHost = StringUtils.isEmpty(linkUrl) ? null : Uri.parse(LinkUtil.getFullUrl(linkUrl)).getHost();
		return host != null && host.equalsIgnoreCase(trustedHost);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the WebView's resume and pause in step with the activity's own lifecycle.
		resumeWebView(webView);
	}

	/**
	 * WebView.onResume and onPause are only available from API 11.
	 */
	@TargetApi(11)
	private void resumeWebView(WebView webView) {
		if (webView != null) {
			webView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseWebView(this.webView);
	}

	@TargetApi(11)
	private void pauseWebView(WebView webView) {
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		// Destroys the WebView, then removes every message code the handler uses and drops the
		// handler.
		super.onDestroy();
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
		if (uiHandler != null) {
			uiHandler.removeMessages(80);
			uiHandler.removeMessages(81);
			uiHandler.removeMessages(82);
			uiHandler.removeMessages(83);
			uiHandler = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first walks the WebView history; the activity's own back handling runs only
		// when there is no page to go back to.
		if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_activepreview_backview:
			finish();
			break;
		case R.id.activity_activepreview_shareview:
			openShareDialog();
			break;
		case R.id.activity_activenewdetials_packpreview:
			// Passes the vip id, inside the card, to the card detail screen.
			card.setId(vip.getId());
			Bundle bundle = new Bundle();
			bundle.putParcelable("card", card);
			Intent detialIntent = new Intent();
			detialIntent.putExtras(bundle);
			detialIntent.setClass(context, NewCardDetialsActivity.class);
			context.startActivity(detialIntent);
			break;
		}
	}

	/**
	 * 打开分享编辑窗
	 */
	private void openShareDialog() {
		// Builds the same popup as message 81 once and reuses it, dimming the window to 0.6 while
		// it shows.
		if (sharePopup == null) {
			sharePopup = new SharePopup(ClipNoticeDetailActivity.this, ClipNoticeDetailActivity.this);
		}
		sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		ViewUtil.setWindowAlpha(this, 0.6f);
	}

	@Override
	public void hideBottomView() {
		fetchSmsTemplate ();
	}

	@Override
	public void onSmsButton() {
		String linkUrl="";
		if (activeCommon.getLink_urlV2()!= null) {
			if (activeCommon.getLink_urlV2().length()>0) {
				linkUrl=activeCommon.getLink_urlV2();
			}else {
				linkUrl=activeCommon.getLink_url();
			}
		} else {
			linkUrl=activeCommon.getLink_url();
		}
		if (!StringUtils.isEmpty(linkUrl)) {
			submitAndSendSms();
		}
	}

	@Override
	public void onQQShareClick() {
		try {
			if (tencent == null) {
				tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
			}
			Share mShare = new Share();
			mShare.setTitle(buildShareTitle());
			String shareContent="";
			if (activeCommon.getContent()!=null&&!"".equals(activeCommon.getContent())) {
				shareContent=activeCommon.getContent();
				mShare.setContent(shareContent);
			} else {
				shareContent=buildShareTitle ();
				mShare.setContent(shareContent);
			}
			String shareUrl="";
			if (activeCommon.getLink_urlV2() != null) {
				if (activeCommon.getLink_urlV2().length()>0) {
					shareUrl=activeCommon.getLink_urlV2();
				}else {
					shareUrl=activeCommon.getLink_url();
				}
			} else {
				shareUrl=activeCommon.getLink_url();
			}
		    mShare.setShareUrl(LinkUtil.buildShareUrl(shareUrl,activeCommon.getStore_id(),"other")); 
			String imageUrl="";
			imageUrl=activeCommon.getThumb();
			if (StringUtils.isEmpty(activeCommon.getThumb())) {
				mShare.setShareImage(activeCommon.getActivity_thumb());
			} else {
				mShare.setShareImage(imageUrl);
			}
			Bundle params = new Bundle();  
			params.putInt("req_type", 1);
			params.putString("title", mShare.getTitle());  
			params.putString("summary", mShare.getContent());  
			params.putString("targetUrl", mShare.getShareUrl());  
			params.putString("imageUrl", mShare.getShareImage());  
			params.putString("appName", AppVarManager.getInstance().getCurrentMember().getMember_name()); 
			shareFlags |= 2;  
			params.putInt("cflag", shareFlags);
			sendQQFriendShare(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onQzoneShareClick() {
		try {
			if (tencent == null) {
				tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
			}
			Share mShare = new Share();
			mShare.setTitle(buildShareTitle());
			String shareContent="";
			if (activeCommon.getContent()!=null&&!"".equals(activeCommon.getContent())) {
				shareContent=activeCommon.getContent();
				mShare.setContent(shareContent);
			} else {
				shareContent=buildShareTitle ();
				mShare.setContent(shareContent);
			}
			String shareUrl="";
			if (activeCommon.getLink_urlV2() != null) {
				if (activeCommon.getLink_urlV2().length() > 0) {
					shareUrl=activeCommon.getLink_urlV2();
				} else {
					shareUrl=activeCommon.getLink_url();
				}
			} else {
				shareUrl=activeCommon.getLink_url();
			}
			mShare.setShareUrl(LinkUtil.buildShareUrl(shareUrl,activeCommon.getStore_id(),"other"));
			// Qzone takes a list of images: thumb (or activity_thumb) first, then the thumb_url of
			// each extra image made absolute. Example: an empty thumb and two images give a list
			// of three.
			ArrayList<String> shareImages=new ArrayList<String>();
			shareImages.clear();
			String imageUrl="";
			imageUrl=activeCommon.getThumb();
			if (StringUtils.isEmpty(activeCommon.getThumb())) {
				shareImages.add(activeCommon.getActivity_thumb());
			} else {
				shareImages.add(imageUrl);
			}
			if(!ListUtil.isEmpty(activeCommon.getImages())){
      			for(int i=0;i<activeCommon.getImages().size();i++){
      				shareImages.add(LinkUtil.toImageUrl(activeCommon.getImages().get(i).getThumb_url()));
         		}
			}
			mShare.setShareImages(shareImages);
			final Bundle params = new Bundle();  
			params.putInt("req_type", 1);  
			params.putString("appName", AppVarManager.getInstance().getCurrentMember().getMember_name()); 
			// Empty title, summary, URL and image list are left out of the bundle instead of being
			// sent as empty values.
			if (!TextUtils.isEmpty(mShare.getTitle())) {
				params.putString("title", mShare.getTitle());  
			}
			if (!TextUtils.isEmpty(mShare.getContent())) {
				params.putString("summary", mShare.getContent());  
			}
			if (!TextUtils.isEmpty(mShare.getShareUrl())) {
				params.putString("targetUrl", mShare.getShareUrl());  
			} 
			if (!ListUtil.isEmpty(mShare.getShareImages())) {
				params.putStringArrayList("imageUrl", mShare.getShareImages());  
			}
			sendQzoneShare(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * QQ分享
	 */
	private void sendQQFriendShare(final Bundle bundle) {
		// The share is posted to the SDK's main handler, so shareToQQ runs on the main thread.
		ThreadManager.getMainHandler().post(new Runnable() {
			public void run() {
				if (tencent != null) {
					tencent.shareToQQ(ClipNoticeDetailActivity.this, bundle, shareListener);
				}
			}
		});
	}

	/**
	 * QQ空间
	 */
	private void sendQzoneShare(final Bundle bundle) {
		ThreadManager.getMainHandler().post(new Runnable() {
			public void run() {
				if (tencent != null) {
					tencent.shareToQzone(ClipNoticeDetailActivity.this, bundle, shareListener);
				}
			}
		});
	}

	/**
	 * 上报分享成功
	 */
	private void reportShareSuccess() {
		// Posts the activity id and vip id. It runs after a QQ or Qzone share completes and after
		// the command dialog is confirmed. A non-zero error code shows error_data, and a null
		// parse result throws into the catch.
		RequestParams params = new RequestParams();
		params.put("activity_id", String.valueOf(activeCommon.getId()));
		params.put("vip_id", String.valueOf(vip.getId()));
		HttpRequester.getInstance(this).postParams(ApiClient.getInstance().shareActivity(), params, new ResponseCallbacks.Callback() {
			@Override
			public void onSuccess(Object obj) {
				parseResponse((String) obj);
			}

			@Override
			public void onFailure(Object obj) {
				showError((String) obj);
			}

			public void parseResponse(String response) {
				try {
					DataEntity result = new Gson().fromJson(response, new TypeToken<DataEntity>() {
					}.getType());
					if (result.getErrorCode() != 0) {
						Toast.makeText(ClipNoticeDetailActivity.this, getResources().getString(R.string.error_data), Toast.LENGTH_SHORT).show();
					}
					System.out.print(response);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void showError(String msg) {
				Toast.makeText(ClipNoticeDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Tencent SDK sees every result first so shareListener fires when the user returns
		// from QQ; the request codes are handled after that.
		Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
		switch (requestCode) {
		case 30:// 扫描
			try {
				// The scanned code comes from the "capture" extra and is passed to the page.
				if (data != null && data.getExtras() != null) {
					String result = data.getExtras().getString("capture");
					onScanResult(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 802:
			try {
				// When the page did not open a chooser, the returned content URI is resolved to a
				// path and sent to JavaScript; a null intent throws into the catch. Otherwise the
				// callback gets the URI, or null on cancel or no data, and is cleared.
				if (uploadCallback == null) {
					onCameraResult(BitmapUtils.getPath(this, data.getData()));
				} else {
					Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
					uploadCallback.onReceiveValue(result);
					uploadCallback = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 801:// 拍照上传
			try {
				if (uploadCallback == null) {
					onCameraResult(AppConstants.cameraPhotoPath);
				} else {
					// The camera result is the file at the saved path, wrapped as a file URI only
					// when the result is OK.
					Uri result = resultCode == Activity.RESULT_OK ? Uri.fromFile(new File(AppConstants.cameraPhotoPath)) : null;
					uploadCallback.onReceiveValue(result);
					uploadCallback = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * 拍照上传图片
	 */
	public void onCameraResult(final String filePath) {
		try {
			// Calls the page function with the path escaped for a single-quoted JS string; a null
			// path is spliced in as the text null.
			String newUrl = "javascript:onBD_JSCameraCallBack('" + escapeJs(filePath) + "')";
			webView.loadUrl(newUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 扫描优惠券或电子卡
	 */
	public void onScanResult(final String code) {
		try {
			String newUrl = "javascript:onBD_JSScanCallBack('" + escapeJs(code) + "')";
			webView.loadUrl(newUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 转义放入单引号 JS 字符串中的文本
	 */
	private static String escapeJs(String value) {
		// Backslashes are escaped first so the backslashes added before quotes and newlines are
		// not doubled. Example: a'b\c becomes a\'b\\c.
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * QQ分享回调
	 */
	IUiListener shareListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			reportShareSuccess();
			Toast.makeText(ClipNoticeDetailActivity.this, "分享成功!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(ClipNoticeDetailActivity.this, "分享错误：" + e.errorMessage, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(ClipNoticeDetailActivity.this, "取消分享！", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Fills the share-title format with the store name and the title prefixed by "~".
	 */
	private String buildShareTitle() {
		String word = getResources().getString(R.string.text_coupon_sharetitle);
		return String.format(word, activeCommon.getStore_name(), "~" + activeCommon.getTitle());
	}

	/**
	 * 短信分享
	 */
	public static void sendSms(String txt, Activity context) {
		if (txt.length() == 0) {
			Toast.makeText(context, "短信分享内容为空", Toast.LENGTH_SHORT).show();
			return;
		}
		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		sendIntent.putExtra("sms_body", txt);
		context.startActivity(sendIntent);
	}
	
	/**
	 * Asks for the command text of this activity. With error code 0 it stores the text and shows
	 * the dialog. Failures and parse errors are silent, so nothing appears.
	 */
	private void fetchSmsTemplate() {
		HttpRequester.getInstance(context).getString(ApiClient.getInstance().getBdVipCommand(String.valueOf(activeCommon.getId())), new ResponseCallbacks.Callback() {
			@Override
			public void onSuccess(Object obj) {
				parseResponse((String) obj);
			}
			
			@Override
			public void onFailure(Object obj) {
				showError((String) obj);
			}
			public void parseResponse(String response) {
				try {
					DataEntity<Share> result = new Gson().fromJson(response, new TypeToken<DataEntity<Share>>() {
					}.getType());
					if (result != null && result.getErrorCode() == 0) {
						commondSms= result.getData().getCommondSMS();
					    copyAndShowSmsDialog(commondSms);
					} 
				} catch (Exception e) {
				}
			}
			public void showError(String msg) {
			}
		});
	}
	
	/**
	 * Puts the chosen link on the clipboard, then shows dialog type 69 with the command text;
	 * confirming it calls onDialogConfirm.
	 */
	public void copyAndShowSmsDialog(String stringV){
		String linkUrl="";
		if (activeCommon.getLink_urlV2()!= null) {
			if (activeCommon.getLink_urlV2().length()>0) {
				linkUrl=activeCommon.getLink_urlV2();
			}else {
				linkUrl=activeCommon.getLink_url();
			}
		} else {
			linkUrl=activeCommon.getLink_url();
		}
		// 复制链接到剪贴板
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(linkUrl);
		MemberDialogTypeFragment dialogTypeEdit = MemberDialogTypeFragment.newInstance(this, "", "", "", "", 69, stringV, this);
		dialogTypeEdit.show(getSupportFragmentManager(), "mDialogTypeEditFragment");
	}

	@Override
	public void onDialogConfirm(int requestCode, int resultCode, String dialogValue) {
		if (!StringUtils.isEmpty(commondSms)) {
			// 获取系统剪贴板 
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
			// 设置内容到剪贴板
			cmb.setText(commondSms);
			reportShareSuccess();
			ShareHelper.getInstance(this).open();
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.text_baseactive_fail), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * <pre>
	 * 复制链接单击事件回调处理
	 * </pre>
	 */
	@Override
	public void onCopyLinkClick() {
		// The clipboard gets getLink_url, which after loading already holds the link chosen at
		// load time.
		String linkUrl="";
		if (activeCommon.getLink_urlV2()!= null) {
			if (activeCommon.getLink_urlV2().length()>0) {
				linkUrl=activeCommon.getLink_urlV2();
			}else {
				linkUrl=activeCommon.getLink_url();
			}
		} else {
			linkUrl=activeCommon.getLink_url();
		}
		if (!StringUtils.isEmpty(linkUrl)) {
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
			cmb.setText(activeCommon.getLink_url());
			Toast.makeText(context, context.getResources().getString(R.string.text_baseactive_copy), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.text_baseactive_fail), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * <pre>
	 * 分享二维码单击事件回调处理
	 * </pre>
	 */
	@Override
	public void onShareCodeClick() {
		// Opens the QR code screen with the link, store name, activity id and vip id, but only
		// when some link exists.
		String linkUrl="";
		if (activeCommon.getLink_urlV2()!= null) {
			if (activeCommon.getLink_urlV2().length()>0) {
				linkUrl=activeCommon.getLink_urlV2();
			}else {
				linkUrl=activeCommon.getLink_url();
			}
		} else {
			linkUrl=activeCommon.getLink_url();
		}
		if (!StringUtils.isEmpty(linkUrl)) {
			Bundle bundle = new Bundle();
			bundle.putString("link", activeCommon.getLink_url());
			bundle.putString("store_name", activeCommon.getStore_name());
			bundle.putString("activity_id", String.valueOf(activeCommon.getId()));
			bundle.putString("vip_id", String.valueOf(vip.getId()));
			Intent intent = new Intent(context, ActiveShareCodeActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Posts the activity id to get SMS text and opens the SMS app when sms_str is non-empty. The
	 * progress dialog is dismissed on every path, sometimes twice.
	 */
	private void submitAndSendSms() {
		showProgress(getResources().getString(R.string.progress_submit));
		RequestParams params = new RequestParams();
		params.put("activity_id", String.valueOf(activeCommon.getId()));
		HttpRequester.getInstance(context).postParams(ApiClient.getInstance().getActivitySms(), params, new ResponseCallbacks.Callback() {
			@Override
			public void onSuccess(Object obj) {
				parseResponse((String) obj);
			}

			@Override
			public void onFailure(Object obj) {
				showError((String) obj);
			}

			public void parseResponse(String response) {
				dismissProgress();
				try {
					DataEntity<Share> result = new Gson().fromJson(response, new TypeToken<DataEntity<Share>>() {
					}.getType());
					if (result != null && result.getErrorCode() == 0) {
						if (!StringUtils.isEmpty(result.getData().getSms_str())) {
							smsText = result.getData().getSms_str();
							sendSms(result.getData().getSms_str(), ClipNoticeDetailActivity.this);
						}
					} else {
						dismissProgress();
					}
				} catch (Exception e) {
					dismissProgress();
				}
			}

			public void showError(String msg) {
				dismissProgress();
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onSmsShareClick() {
		String linkUrl="";
		if (activeCommon.getLink_urlV2()!= null) {
			if (activeCommon.getLink_urlV2().length()>0) {
				linkUrl=activeCommon.getLink_urlV2();
			}else {
				linkUrl=activeCommon.getLink_url();
			}
		} else {
			linkUrl=activeCommon.getLink_url();
		}
		if (!StringUtils.isEmpty(linkUrl)) {
			submitAndSendSms();
		}
	}

	/**
	 * Empty subclass whose anonymous instance in loadWebPage adds the openFileChooser overloads.
	 */
	public class ChromeClient extends WebChromeClient {

	}

	/**
	 * Empty body, so calling it does nothing.
	 */
	protected void handleBack() {
		
	}
}
