/*
 * Exposes methods that page JavaScript can call once this object is added to a WebView under the
 * name in INTERAFACE_NAME. The methods that carry work pass their string argument unchanged to the
 * matching method of a WebViewActivity, and only when the stored context is one. With any other
 * context, or none, a call returns without effect.
 */
package wxsh.cardmanager.bridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import wxsh.cardmanager.ui.WebViewActivity;

public class ProxyBridge<T> {

    /**
     * Name that page scripts use to reach this object when it is registered under this constant.
     */
    public static final String INTERAFACE_NAME = "wxsh_app";
    /**
     * Stays null when a constructor without a Context is used; instanceof is then false, so every
     * bridge call does nothing.
     */
    private Context context;

    @JavascriptInterface
    public void onActive_Redpacket() {
        if (context instanceof WebViewActivity) {

        }
    }
    @JavascriptInterface
    public void onActive_Lottery() {
        if (context instanceof WebViewActivity) {

        }
    }
    // page calls that the browser screen answers on its own thread (its handler)
    @JavascriptInterface
    public void showBottomDialog(String isShow) {
        if (context instanceof WebViewActivity) {
            ((WebViewActivity) context).showBottomDialog(isShow);
        }
    }
    @JavascriptInterface
    public void showSharePopup(String json) {
        if (context instanceof WebViewActivity) {
            ((WebViewActivity) context).showSharePopup(json);
        }
    }
    @JavascriptInterface
    public void openScanner(String value) {
        if (context instanceof WebViewActivity) {
            ((WebViewActivity) context).openScanner(value);
        }
    }
    @JavascriptInterface
    public void finishActivity() {
        if (context instanceof WebViewActivity) {
            ((WebViewActivity) context).finishActivity();
        }
    }
    public ProxyBridge(Context context, T temVipJsEntitybean) {
        this.context = context;
    }

    public ProxyBridge(Context context) {
        this.context = context;
    }


    public ProxyBridge(String activityId, String auctionTime) {
    }

    public ProxyBridge(String activityId, String auctionTime, String startTime, String endTime, String preTime) {
    }

    public ProxyBridge() {
    }
}
