/*
 * Base presenter: holds the attached view, one shared HttpRequester under several field names, and
 * helpers for network checks, staff and store params, and reply parsing. Callers check
 * isViewAttached before sending. DataCallback reads the presenter's view when each reply arrives
 * and drops the result once detachView has cleared it.
 */
package wxsh.cardmanager.mvp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.json.JSONObject;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.HttpRequester;
import wxsh.cardmanager.http.ResponseCallback;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.util.AppVarManager;

/**
 * Presenter基类：持有View和请求器。子类以不同的字段名使用同一个HttpRequester。
 */
public class BasePresenter<V> {

    protected V view;

    /**
     * All five fields point to the same instance, taken from BaseApplication when the presenter is
     * built.
     */
    protected HttpRequester httpRequester = wxsh.cardmanager.http.HttpRequester.getInstance(BaseApplication.getInstance());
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

    public V getView() {
        return view;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, or no active network, counts as offline.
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
        // False covers both a detached view and being offline, so the caller can't tell which.
        return view != null && isNetworkAvailable();
    }

    public boolean isAttached() {
        return isViewAttached();
    }

    public boolean canRequest() {
        return isViewAttached();
    }

    /**
     * 当前员工和门店的id，联盟类请求都带上。
     */
    protected RequestParams storeParams() {
        RequestParams params = new RequestParams();
        // Ids are read from the current staff and store in AppVarManager and sent as strings.
        params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStore().getId()));
        return params;
    }

    /**
     * ErrorCode 39的失败返回（余额不足）里的Data.money；不是这种返回时为-1。
     */
    protected static double quotedMoney(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // {"ErrorCode":39,"Data":{"money":12.5}} gives 12.5; another code gives -1, and a
            // missing key or bad JSON is caught and also gives -1.
            return json.getInt("ErrorCode") == 39 ? json.getJSONObject("Data").getDouble("money") : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 把返回解析成DataEntity：ErrorCode为0且有Data时交给onData，否则把错误信息交给onError。
     * View已解绑时丢弃结果。
     */
    protected abstract class DataCallback<T> implements ResponseCallback<String> {

        /**
         * Gson target type; the parsed value is assigned to DataEntity<T>, so it must describe
         * that type.
         */
        private final Type type;

        protected DataCallback(Type type) {
            this.type = type;
        }

        @Override
        public void onSuccess(String response) {
            // The inner class reads the outer presenter's view at reply time, so a reply after
            // detachView is dropped.
            if (view == null) {
                return;
            }
            DataEntity<T> entity = null;
            try {
                // A parse exception is printed and handled like a null result below.
                entity = new Gson().fromJson(response, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (entity == null) {
                onError("数据解析失败，请重试");
            } else if (entity.getErrorCode() != 0 || entity.getData() == null) {
                onError(entity.getErrorMessage());
            } else {
                onData(entity.getData());
            }
        }

        @Override
        public void onFailure(String response) {
            if (view != null) {
                onError(response);
            }
        }

        protected abstract void onData(T data);

        protected abstract void onError(String msg);
    }
}
