package wxsh.cardmanager.mvp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.http.HttpRequester;

/**
 * Presenter基类：持有View和请求器。子类以不同的字段名使用同一个HttpRequester。
 */
public class BasePresenter<V> {

    protected V view;

    protected HttpRequester httpRequester = HttpRequester.getInstance(BaseApplication.getInstance());
    protected HttpRequester httpRequestUtil = httpRequester;
    protected HttpRequester httpClient = httpRequester;
    protected HttpRequester requester = httpRequester;
    protected HttpRequester HttpRequester = httpRequester;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    /**
     * 有View且有网络时才发请求；为false时调用方再决定是否通知View。
     */
    public boolean isViewAttached() {
        return view != null && isNetworkAvailable();
    }

    public boolean isAttached() {
        return isViewAttached();
    }

    public boolean canRequest() {
        return isViewAttached();
    }
}
