/*
 * Requests one logistics template by code and hands the parsed ExpressModelBean to the attached
 * view. Gson parses the reply into DataEntity<ExpressModelBean>. errorCode 0 with non-null data
 * counts as success; any other reply, and any exception, becomes a showError call.
 */
package wxsh.cardmanager.mvp.goods;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.beans.expressmodel.ExpressModelBean;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.mvp.BasePresenter;

public class ExpressModelPresenter extends BasePresenter<ExpressModelView> {

    public ExpressModelPresenter(ExpressModelView view) {
        attachView(view);
    }

    public void loadExpressModel(String templateCode) {
        // The template code goes straight into the request address builder, with no emptiness
        // check here.
        HttpRequester.request(ApiClient.getInstance().getLogisticsTemplate(templateCode), new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                parseExpressModel((String) data);
            }

            @Override
            public void onFailure(Object msg) {
                handleError((String) msg);
            }

            public void parseExpressModel(String response) {

                try {
                    Gson gson = new Gson();
                    DataEntity<ExpressModelBean> obj = gson.fromJson(response, new TypeToken<DataEntity<ExpressModelBean>>() {
                    }.getType());
                    // Success needs a parsed object, errorCode 0 and data present; anything else
                    // shows the server's errorMessage.
                    if (obj != null && obj.getErrorCode() == 0 && obj.getData() != null) {
                        view.showExpressModel(obj.getData());
                    } else {
                        view.showError(obj != null ? obj.getErrorMessage() : "获取物流模板失败");
                    }

                } catch (Exception e) {
                    // An exception from parsing or from the view is printed, and its message is
                    // shown through showError.
                    e.printStackTrace();
                    view.showError(e.getMessage());
                }
            }


            public void handleError(String s) {
                view.showError(s);
            }


        });
    }

}
