/*
 * Submits a verification number for the current store and shows the server's verification result.
 * The number and the store id from AppVarManager are posted as parameters. The Gson-parsed
 * DataEntity<ResponseVerifyOrderResultBean> goes to showVerifyResult when errorCode is 0 and data
 * is present; otherwise its errorMessage goes to showError.
 */
package wxsh.cardmanager.mvp.goods;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.beans.smallruntine.ResponseVerifyOrderResultBean;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.util.AppVarManager;

public class VerifyOrderPresenter extends BasePresenter<VerifyOrderView> {

    public VerifyOrderPresenter(VerifyOrderView view) {
        attachView(view);
    }

    public void verifyOrder(String verificationNum) {
        RequestParams params = new RequestParams();
        // The verification number is sent as given, with no trimming or empty check here.
        params.put("verification_no", verificationNum);
        params.put("store_id", "" + AppVarManager.getInstance().getStore().getId());
        HttpRequester.request(ApiClient.getInstance().verifyOrder(), params, new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                parseVerifyResult((String) data);
            }

            @Override
            public void onFailure(Object msg) {
                handleError((String) msg);
            }

            public void parseVerifyResult(String resultValue) {

                Gson gson = new Gson();
                DataEntity<ResponseVerifyOrderResultBean> obj = gson.fromJson(resultValue, new TypeToken<DataEntity<ResponseVerifyOrderResultBean>>() {
                }.getType());
                if (obj != null && obj.getErrorCode() == 0 && obj.getData() != null) {
                    view.showVerifyResult(obj.getData());
                } else {
                    view.showError(obj != null ? obj.getErrorMessage() : null);
                }


            }

            public void handleError(String s) {

                // A network failure message is forwarded unchanged, including when it is null.
                view.showError(s);
            }


        });
    }

}
