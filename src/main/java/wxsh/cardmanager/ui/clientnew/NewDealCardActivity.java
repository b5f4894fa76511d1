/*
 * Shows a card-handling web page and a contact phone number, both taken from card app info fetched
 * from the server. onCreate binds the views and click listeners, then starts the request in
 * hideBottomView. On success that request stores the parsed CardAppInfo in cardInfo and calls
 * reloginWithStore, which sets the phone text and passes Field2 to loadWebUrl. cardInfo stays null
 * until the request succeeds, so the phone view does nothing before then. The web view is resumed,
 * paused and destroyed along with the activity.
 */
package wxsh.cardmanager.ui.clientnew;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.CardAppInfo;
import wxsh.cardmanager.beans.staticbean.CardAppInfoEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.bridge.ProxyBridge;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.util.LinkUtil;
import wxsh.cardmanager.util.StringUtils;
import wxsh.cardmanager.view.MyWebView;

public class NewDealCardActivity extends NewBaseActivity implements View.OnClickListener {
	private LinearLayout backView;
	private LinearLayout phoneView;
	private TextView phoneText;
	private MyWebView mWebview;
	private CardAppInfo cardInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealcard);
		buildDialog();
		handleBack();
		hideBottomView();
	}

	public void buildDialog() {
		backView = (LinearLayout) findViewById(R.id.activity_dealcard_backview);
		phoneView = (LinearLayout) findViewById(R.id.activity_dealcard_phoneview);
		phoneText = (TextView) findViewById(R.id.activity_dealcard_phone);
		mWebview = (MyWebView)findViewById(R.id.activity_dealcard_webview);
	}

	private void handleBack() {
		backView.setOnClickListener(this);
		phoneView.setOnClickListener(this);
	}

	private void hideBottomView() {
		HttpRequester.getInstance(this).getString(ApiClient.getInstance().getCardAppInfoForMember(), new ResponseCallbacks.Callback() {
			@Override
			public void onFailure(Object error) {
				// The cast selects the String overload declared below rather than calling this
				// method again; onSuccess forwards the same way.
				onFailure((String) error);
			}

			@Override
			public void onSuccess(Object result) {
				onSuccess((String) result);
			}

			public void onSuccess(String result) {
				dismissProgress();
				try {
					// The TypeToken keeps the nested generic types, so Gson decodes data as a
					// CardAppInfoEntity and its card info as a CardAppInfo rather than as plain
					// maps.
					DataEntity<CardAppInfoEntity<CardAppInfo>> cardAppInfoEntity = new Gson().fromJson(result,
							new TypeToken<DataEntity<CardAppInfoEntity<CardAppInfo>>>() {
							}.getType());
					// Only an error code of 0 with both data and card info present loads the page;
					// any other reply leaves cardInfo null and the web view empty, with no
					// message.
					if (cardAppInfoEntity != null && cardAppInfoEntity.getErrorCode() == 0 && cardAppInfoEntity.getData() != null
							&& cardAppInfoEntity.getData().getCardAppInfo() != null) {
						cardInfo = cardAppInfoEntity.getData().getCardAppInfo();
						reloginWithStore();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(NewDealCardActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

			public void onFailure(String error) {
				dismissProgress();
				Toast.makeText(NewDealCardActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void reloginWithStore() {
		// An empty Field2 is replaced by a fixed default address, so loadWebUrl always receives a
		// URL.
		if (StringUtils.isEmpty(cardInfo.getField2())) {
			cardInfo.setField2("http://www.cardshop.example");
		}
		phoneText.setText(cardInfo.getField3());
		loadWebUrl(cardInfo.getField2());
	}

	/**
	 * 加载指定URL
	 * 
	 * @param url
	 */
	private void loadWebUrl(String url) {
		if (StringUtils.isEmpty(cardInfo.getField2())) {
			cardInfo.setField2("http://www.cardshop.example");
		}
		/** 添加JS代理接口 */
		if (getIntent() != null && getIntent().getParcelableExtra("tempVipJsEntity") != null) {
			// Exposes a ProxyBridge to the page's scripts under the name BD_App; it has to be
			// added before loadUrl so the first page loaded can reach it.
			mWebview.addJavascriptInterface(new ProxyBridge<>(this), "BD_App");
		} else {
			mWebview.addJavascriptInterface(new ProxyBridge<>(this), "BD_App");
		}

		WebChromeClient chromeClient = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		};
		mWebview.setWebChromeClient(chromeClient);
		// Pages that declare no charset are decoded as UTF-8.
		mWebview.getSettings().setDefaultTextEncodingName("utf-8");
		String urlString = LinkUtil.formatUrl(url);

		mWebview.loadUrl(urlString);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwarding the activity's onResume restarts the web view that onPause paused.
		resumeWebView(mWebview);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void resumeWebView(WebView mWebView) {
		if (mWebView != null) {
			mWebView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseWebView(mWebview);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void pauseWebView(WebView mWebView) {
		if (mWebView != null) {
			mWebView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// destroy releases the web view's resources, so it must not be used after this point.
		if (mWebview != null) {
			mWebview.removeAllViews();
			mWebview.destroy();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_dealcard_backview:
				NewDealCardActivity.this.finish();
				break;
			case R.id.activity_dealcard_phoneview:
				// cardInfo is null until the info request succeeds, so taps before then are
				// ignored.
				if (cardInfo != null) {// 打电话
					// ACTION_CALL places the call to Field3 directly instead of opening the dialer
					// with the number filled in.
					Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + cardInfo.getField3()));
					context.startActivity(it);
				}
				break;
			default:
				break;
		}
	}

}
