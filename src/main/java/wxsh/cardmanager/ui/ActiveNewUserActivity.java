package wxsh.cardmanager.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import wxsh.cardmanager.R;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.LinkUtil;
import wxsh.cardmanager.util.StringUtils;

/**
 * 新增会员: the members who followed the store through an activity or coupon link ("link", and
 * "activity_id" when the caller knows it), shown by the link's page for this store.
 */
public class ActiveNewUserActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_page);
		((TextView) findViewById(R.id.activity_web_page_title)).setText("新增会员");
		findViewById(R.id.activity_web_page_backview).setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		String link = bundle == null ? null : bundle.getString("link");
		if (StringUtils.isEmpty(link)) {
			finish();
			return;
		}
		String url = LinkUtil.appendSource(link, AppVarManager.getInstance().getStaff().getStore_id(), "newuser");
		String activityId = bundle.getString("activity_id");
		if (!StringUtils.isEmpty(activityId)) {
			url += "&activity_id=" + activityId;
		}
		WebView webView = (WebView) findViewById(R.id.activity_web_page_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
