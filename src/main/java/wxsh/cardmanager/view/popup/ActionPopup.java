/*
 * A bottom menu for a web page with reload, copy-link and open-in-browser items. Each action
 * searches the activity's view tree for the first WebView when tapped, and does nothing if none is
 * found.
 */
package wxsh.cardmanager.view.popup;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * 网页的底部操作菜单：刷新、复制链接、在浏览器中打开。作用于宿主页面中的 WebView。
 */
public class ActionPopup extends BottomMenuPopup {

	public ActionPopup(Activity activity) {
		super(activity);
		addItem("刷新", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The WebView is looked up on each tap, not at construction, so it reflects the
				// window's current views.
				WebView webView = findWebView(mActivity.getWindow().getDecorView());
				if (webView != null) {
					webView.reload();
				}
			}
		});
		addItem("复制链接", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = currentUrl();
				if (url != null) {
					((ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(url);
					Toast.makeText(mActivity, "链接已复制", Toast.LENGTH_SHORT).show();
				}
			}
		});
		addItem("在浏览器中打开", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = currentUrl();
				// Only URLs starting with "http" are opened. The catch turns a failed start, such
				// as no app to handle the intent, into a toast.
				if (url != null && url.startsWith("http")) {
					try {
						mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						Toast.makeText(mActivity, "未找到浏览器", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	private String currentUrl() {
		WebView webView = findWebView(mActivity.getWindow().getDecorView());
		return webView == null ? null : webView.getUrl();
	}

	/**
	 * Depth-first search in child order; the first WebView found wins.
	 */
	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				WebView found = findWebView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
