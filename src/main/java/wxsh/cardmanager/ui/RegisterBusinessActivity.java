/*
 * Shows the open-store URL from AppVarManager in a WebView with JavaScript on, under a fixed
 * title; the back view closes the screen.
 */
package wxsh.cardmanager.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.util.AppVarManager;

/**
 * 注册商家: the open-store page of the server, kept inside the app.
 */
public class RegisterBusinessActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_page);
		((TextView) findViewById(R.id.activity_web_page_title)).setText("注册商家");
		findViewById(R.id.activity_web_page_backview).setOnClickListener(this);
		WebView webView = (WebView) findViewById(R.id.activity_web_page_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(AppVarManager.getInstance().getOpenStoreUrl());
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
