/*
 * Fetches staff data for the current user's store and passes the parsed QrcodeBean to the view, or
 * shows an error message.
 */
package wxsh.cardmanager.mvp.qrcode;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.beans.QrcodeBean;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.ResponseCallbacks.ResponseCallback;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.util.AppVarManager;

public class QrcodePresenter extends BasePresenter<QrcodeView> {

    public QrcodePresenter(QrcodeView view) {
        super();
        attachView(view);
    }

    public void loadQrcode() {
        // getUser() must be non-null here, and the store id is read each time loadQrcode runs.
        httpRequester.send(ApiClient.getInstance().getStaff(String.valueOf(AppVarManager.getInstance().getUser().getStore_id())), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                handleSuccess((String) response);
            }

            @Override
            public void onFailure(Object msg) {
                handleFailure((String) msg);
            }

            public void handleSuccess(String response) {
                // Unlike the goods and address presenters, both callbacks here check view for
                // null, so a response that arrives when view is null is dropped.
                if (view == null) return;
                DataEntity<QrcodeBean> result = new Gson().fromJson(response,
                        new TypeToken<DataEntity<QrcodeBean>>() {}.getType());
                if (result == null || result.getErrorCode() != 0 || result.getData() == null) {
                    view.showError("获取数据失败，请重试");
                } else {
                    view.showQrcode(result.getData());
                }
            }

            public void handleFailure(String msg) {
                // A null failure message becomes an empty string, so this path never hands
                // showError a null.
                if (view != null) view.showError(msg != null ? msg : "");
            }
        });
    }
}
