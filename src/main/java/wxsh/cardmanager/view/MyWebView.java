/*
 * A WebView that turns on JavaScript and DOM storage, lays pages out at their viewport width
 * scaled to fit the screen, uses UTF-8 as the default text encoding and hides both scroll bars.
 * Each constructor applies the same settings.
 */
package wxsh.cardmanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 应用内H5页面使用的WebView：开启JS、DOM存储，页面按屏幕宽度自适应
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
		init();
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// In the layout editor the settings are skipped, so the view can still be previewed.
		if (isInEditMode()) {
			return;
		}
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDefaultTextEncodingName("UTF-8");
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
	}
}
