package wxsh.cardmanager.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import wxsh.cardmanager.R;
import wxsh.cardmanager.util.dialog.MyProgressDialog;
import wxsh.cardmanager.util.log.MyLog;

public class MyWebViewClient extends WebViewClient{
   	private static final String TAG = MyWebViewClient.class.getSimpleName();
	private Context context;
	private MyProgressDialog mpd;
	/**
	 * Set in onReceivedError; nothing in this class clears it except the setter.
	 */
	private boolean isNeedLoadFailingUrl;
	private String mFailingUrl;
	/**
	 * Start time of the latest load, used to log the elapsed milliseconds in onPageFinished.
	 */
	private long  ltime = 0;
	private boolean isFinish = false;
	private boolean timeout = false;
	/**
	 * Number of watcher threads not yet finished; it is read and changed only under this object's
	 * lock, together with timeout.
	 */
	private int counter = 0;
	
	public boolean isNeedLoadFailingUrl() {
		return isNeedLoadFailingUrl;
	}

	public void setNeedLoadFailingUrl(boolean isNeedLoadFailingUrl) {
		this.isNeedLoadFailingUrl = isNeedLoadFailingUrl;
	}

	public boolean getIsFinish(){
		return isFinish;
	}
	
	public MyWebViewClient(Context context){
		this.context = context;
	}

	public String getFailingUrl() {
		return mFailingUrl;
	}

	public synchronized void increaseCounter() {
		counter++;
	}

	public synchronized void decreaseCounter() {
		counter--;
	}
	
	public synchronized void setTimeOutFlag(boolean flag) {
		timeout = flag;
	}

	private synchronized boolean isTimeoutPending() {
		// With two loads started within 12 s, the first watcher sees a counter of 2 and stays
		// silent. After it decrements, the second sees 1 and warns if the flag is still set.
		return timeout && 1 == counter;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		MyLog.debug(TAG, "onReceivedError");
		mFailingUrl = failingUrl;
		isNeedLoadFailingUrl = true;
		// Stops the failed load so the local 404 page replaces it.
		view.stopLoading();
		view.loadUrl("file:///android_asset/404.html");
	}	
	
	@Override
    public void onLoadResource(WebView view, String url) {
		MyLog.debug(TAG, "onLoadResource "+url);
        super.onLoadResource(view, url);
    }

	public void onPageFinished(WebView view, String url){
		MyLog.debug(TAG, "onPageFinished "+url+" "+(System.currentTimeMillis()-ltime)+" ms");
		super.onPageFinished(view, url);
		// Requires the context to be an Activity, or the cast throws ClassCastException.
		if (!((Activity)context).isFinishing() ) {
			// mpd keeps its reference after cancel, and onPageStarted builds a dialog only while
			// mpd is null, so only the first load creates one.
			if(null!=mpd)
				mpd.cancel();
		}
        if(url.toLowerCase().startsWith("rtsp://") || url.contains(":8210")){ //look up video in webview
             Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
             view.getContext().startActivity(intent);
        }		          
		
		// Re-enables the images blocked in onPageStarted.
		view.getSettings().setBlockNetworkImage(false);
		// Clearing the flag keeps any watcher still sleeping from showing the Toast.
		setTimeOutFlag(false);
		isFinish = true;
	}	

	public void onPageStarted(final WebView view, String url, Bitmap favicon){
		MyLog.debug(TAG, "onPageStarted "+url);
		try {
			if(null==mpd){
				mpd = new MyProgressDialog(context);
				mpd.creatDialog(context.getString(R.string.webview_progress)).show();
				
			}
		}catch (Exception e1) {
			// A failure to build or show the dialog is only logged, and the page load continues.
			e1.printStackTrace();
		}
		
		ltime = System.currentTimeMillis();
        view.getSettings().setBlockNetworkImage(true);
		super.onPageStarted(view, url, favicon);		
		
		// The count is raised before the thread starts, so the thread's own check includes itself.
		increaseCounter();
		setTimeOutFlag(true);
		(new Thread(new Runnable() {
			@Override  
			public void run() {
				try {
					Thread.sleep(12000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				if (isTimeoutPending()) {
					// Toast is posted to the main looper, as this background thread has none.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, context.getString(R.string.webview_progress_network_error), Toast.LENGTH_SHORT).show();
						}
					});
				}
				// The decrement comes after the check, so a later watcher sees a count of 1 only
				// once this one has finished.
				decreaseCounter();
			}
		})).start();
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url){
		MyLog.debug(TAG, "shouldOverrideUrlLoading url-00>:" + url);
        if(url.toLowerCase().startsWith("rtsp://") || url.contains(":8210")){ //look up video in webview
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
            view.getContext().startActivity(intent);                       
        }
        else{
 			view.stopLoading();
			view.loadUrl(url);
        }
		// Returning true stops the WebView from handling the URL itself, so non-video URLs load
		// only through the explicit loadUrl call.
		return true;
	}
}
