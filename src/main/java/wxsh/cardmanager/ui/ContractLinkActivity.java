/*
 * Shows an agreement page in a web view and keeps the user on it until they tap agree; that tap
 * sends a request and, when the parsed reply has error code 0, moves on to a password change or
 * the main screen and closes this screen. The page address comes from the "web_url" extra. When
 * the intent has no extras at all, logoutApp(false) is called. The web view follows the activity's
 * pause, resume and destroy callbacks.
 */
package wxsh.cardmanager.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.R;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.bridge.ProxyBridge;
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.util.ActivityStack;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.URLUtil;
import wxsh.cardmanager.view.MyWebView;

public class ContractLinkActivity extends BaseActivity implements
		View.OnClickListener {
	private MyWebView mWebView;
	private Button mBtnAgree;
	private Bundle bundle = new Bundle();
	private String url = "";

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contractlink);

		// getExtras returns null when the intent carries no extras; only then is logoutApp(false)
		// called, and the setup below still runs.
		bundle = getIntent().getExtras();
		if (bundle != null) {
			url = bundle.getString("web_url");
		} else {
			logoutApp(false);
		}

		initView();
		initLinister();
		initData();
	};

	public void initView() {
		mWebView = (MyWebView) findViewById(R.id.activity_contractlink_webview);
		mBtnAgree = (Button) findViewById(R.id.activity_contractlink_agree);
	}

	private void initLinister() {
		mBtnAgree.setOnClickListener(this);
	}

	private void initData() {
		loadUrl(url);
	}

	private void loadUrl(String url) {
		// A null or empty url, for example when the "web_url" extra is absent, falls back to a
		// fixed default address.
		if (TextUtils.isEmpty(url)) {
			url = "http://www.membercard.example";
		}

		if (getIntent() != null
				&& getIntent().getParcelableExtra("tempVipJsEntity") != null) {
			// The bridge is exposed to page scripts as wxsh_app and is registered before loadUrl,
			// so the page loaded below can reach it.
			mWebView.addJavascriptInterface(new ProxyBridge<Object>(this),
					"wxsh_app");
		} else {
			mWebView.addJavascriptInterface(new ProxyBridge<Object>(this),
					"wxsh_app");
		}

		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		};
		mWebView.setWebChromeClient(wvcc);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.loadUrl(URLUtil.realUrl(url));
	}

	private void agree() {
		Http.getInstance(ContractLinkActivity.this).getData(
				RequestBuilder.getInstance().getAgree(),
				new RequestListener.OnResponseListener<String>() {
					@Override
					public void responseSuccess(String t) {
						// Both callbacks dismiss the progress dialog before handling the outcome.
						cancelProgressDiag();
						try {
							BaseEntity mBaseEntity = new Gson().fromJson(t,
									new TypeToken<BaseEntity>() {
									}.getType());
							// Only error code 0 counts as success; a null parse result or any
							// other code shows the error toast.
							if (mBaseEntity != null
									&& mBaseEntity.getErrorCode() == 0) {
								dealWithAgreeSuccess();
							} else {
								Toast.makeText(ContractLinkActivity.this,
										getResources().getString(
												R.string.error_agree),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// Unparseable JSON ends here and gets the same toast as a rejected
							// reply.
							e.printStackTrace();
							Toast.makeText(ContractLinkActivity.this,
									getResources()
											.getString(R.string.error_agree),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void responseError(String error) {
						cancelProgressDiag();
						Toast.makeText(
								ContractLinkActivity.this,
								getResources().getString(R.string.error_agree),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void dealWithAgreeSuccess() {
		// An is_change of 1 sends the staff member to change the login password first. Otherwise
		// MainActivity is started only when this is the sole activity on the ActivityStack; with
		// more entries, the screen underneath is revealed instead.
		if (AppVarManager.getInstance().getmStaff().getIs_change() == 1) {
			startActivity(new Intent(this, ChangeLoginPasswordActivity.class));
		} else {
			if (ActivityStack.getInstance().size() == 1) {
				Intent intent = new Intent();
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
			}
		}

		// Runs on every success path, so the agreement screen never stays behind the next one.
		finish();
	}

	protected void onResume() {
		super.onResume();
		webviewOnResume(mWebView);
	}

	@TargetApi(11)
	private void webviewOnResume(WebView webView) {
		if (webView != null) {
			webView.onResume();
		}
	}

	protected void onPause() {
		super.onPause();
		webviewOnPause(mWebView);
	}

	@TargetApi(11)
	private void webviewOnPause(WebView webView) {
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Toast.makeText(this, "必须同意协议！！", Toast.LENGTH_SHORT).show();
			// Returning false without calling super consumes the back key, so the only way out is
			// a successful agree.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			// Child views are removed before destroy so the web view is released with nothing
			// still attached.
			mWebView.removeAllViews();
			mWebView.destroy();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_contractlink_agree:
			agree();
			break;
		}
	}
}
