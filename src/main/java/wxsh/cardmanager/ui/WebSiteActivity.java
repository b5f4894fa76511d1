/*
 * Shows a web page in a WebView: it first fetches the card app info, then loads that info's site
 * link or a fixed fallback address. loadUrl runs on every outcome of the request (success, parse
 * exception or error response), so a page is always loaded. The activity forwards its resume and
 * pause to the WebView and destroys it when the activity is destroyed.
 */
package wxsh.cardmanager.ui;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.text.TextUtils;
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
import wxsh.cardmanager.http.Http;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.RequestListener;
import wxsh.cardmanager.util.URLUtil;
import wxsh.cardmanager.view.MyWebView;

public class WebSiteActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout mLlBack;
	private TextView mTvTitle;
	private MyWebView mWebView;
	/**
	 * Stays null unless the response holds a card app info, in which case loadUrl uses its site
	 * link.
	 */
	private CardAppInfo mCardAppInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_website);
		
		initView();
		initListener();
		initData();
	}
	
	public void initView(){
		
		mLlBack = (LinearLayout) findViewById(R.id.activity_website_backview);
		mTvTitle = (TextView) findViewById(R.id.activity_website_title);
		mWebView = (MyWebView) findViewById(R.id.activity_website_webview);
		
	}
	
	private void initListener(){
		
		mLlBack.setOnClickListener(this);
	}
	
	private void initData(){
		
		requestCardAppInfo();
	}
	
	private void requestCardAppInfo(){
		Http.getInstance(this).getData(RequestBuilder.getInstance().getCardInfo(), 
				new RequestListener.OnResponseListener<String>() {

			@Override
			public void responseSuccess(String response) {
				
				try {
					
					Gson gson = new Gson();
					DataEntity<CardAppInfoEntity<CardAppInfo>> 
					mDataEntity = gson.fromJson(response, 
							new TypeToken<DataEntity<CardAppInfoEntity<CardAppInfo>>>(){}.getType());
					if(mDataEntity!=null&&mDataEntity.getErrorCode()==0
							&&mDataEntity.getData()!=null&&mDataEntity.getData().getCardAppInfo()!=null){
						
						// Only set when the whole response chain is present and the error code is
						// 0; otherwise loadUrl falls back to the fixed address.
						mCardAppInfo = mDataEntity.getData().getCardAppInfo();
					}
					loadUrl();
					
				} catch (Exception e) {
					e.printStackTrace();
					loadUrl();
				}
				
			}

			@Override
			public void responseError(String response) {
				
				loadUrl();
				// The page still loads before the error text is shown.
				Toast.makeText(WebSiteActivity.this, response, Toast.LENGTH_SHORT).show();
			}
			
		});
	}
	
	private void loadUrl(){
		
		String url = "";
		// A site link that is null or empty counts as missing and triggers the fallback.
		if(mCardAppInfo!=null&&!TextUtils.isEmpty(mCardAppInfo.getSite_link())){
			url = mCardAppInfo.getSite_link();
		}else{
			url = "http://www.cardsite.example";
		}
		
        // A ProxyBridge is registered under the JavaScript name wxsh_app before the page loads, so
        // scripts on the page can call it through that name.
        if (getIntent()!=null&&getIntent().getParcelableExtra("tempVipJsEntity")!=null) {
   		 	mWebView.addJavascriptInterface(new ProxyBridge<>(this),"wxsh_app");
        } else {
        	mWebView.addJavascriptInterface(new ProxyBridge<>(this),"wxsh_app");
        }

        WebChromeClient wvcc = new WebChromeClient()
        {
        	@Override  
            public void onReceivedTitle(WebView view, String title) {  
                super.onReceivedTitle(view, title);  
            }  
        };  

        mWebView.setWebChromeClient(wvcc);
        //设置web页面的字符编码
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		// The chosen address goes through URLUtil.realUrl before loading.
		mWebView.loadUrl(URLUtil.realUrl(url));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		webviewOnResume(mWebView);
	}
	
	/**
	 * WebView.onResume and onPause date from API level 11; the annotation lets these wrappers call
	 * them.
	 */
	@TargetApi(11)
	private void webviewOnResume(WebView webView){
		if(webView!=null){
			webView.onResume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		webviewOnPause(mWebView);
	}
	
	@TargetApi(11)
	private void webviewOnPause(WebView webView){
						
		if(webView!=null){
			webView.onPause();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Child views are removed before destroy, and the null check covers a WebView that was
		// never found.
		if(mWebView!=null){
			mWebView.removeAllViews();
			mWebView.destroy();
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.activity_website_backview:
			finish();
			break;

		default:
			break;
		}
		
	}

}
