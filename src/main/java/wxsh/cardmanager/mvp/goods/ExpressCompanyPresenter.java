/*
 * Loads the list of express companies and submits an order's shipment with a chosen company and
 * tracking number. The two operations are independent requests. Their Gson-parsed replies go to
 * separate success and error methods on the view, so a failed list load and a failed submit are
 * shown differently. The company list is read from the logicticsList field inside the reply data.
 */
package wxsh.cardmanager.mvp.goods;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.beans.smallruntine.ResponseSRExpressCompany;
import wxsh.cardmanager.beans.smallruntine.ResponseSRExpressCompanyParent;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.mvp.BasePresenter;

public class ExpressCompanyPresenter extends BasePresenter<ExpressCompanyView> {

    public ExpressCompanyPresenter(ExpressCompanyView view) {
        attachView(view);
    }

    /**
     * 加载快递公司列表
     */
    public void loadExpressCompanies() {

        HttpRequester.request(ApiClient.getInstance().getLogisticsList(), new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                parseExpressCompanies((String) data);
            }

            @Override
            public void onFailure(Object msg) {
                handleError((String) msg);
            }

            public void parseExpressCompanies(String response) {

                Gson gson = new Gson();
                DataEntity<ResponseSRExpressCompanyParent> obj = gson.fromJson(response, new TypeToken<DataEntity<ResponseSRExpressCompanyParent>>() {
                }.getType());
                // Success here also needs the nested company list to be non-null; reply data
                // without that list is shown as a load error with the server's message.
                if (obj != null && obj.getErrorCode() == 0 && obj.getData() != null && obj.getData().getLogicticsList() != null) {
                    view.showExpressCompanies(obj.getData().getLogicticsList());
                } else {
                    view.showLoadError(obj != null ? obj.getErrorMessage() : "");
                }

            }

            public void handleError(String s) {
                // A null failure message becomes an empty string before it reaches showLoadError.
                view.showLoadError(s != null ? s : "");
            }


        });

    }

    /**
     * Sends the order id, the company's id as a string and the tracking number with every space
     * removed; for example "SF 1234 5678" becomes "SF12345678". data and expressNo must be
     * non-null.
     */
    public void submitExpress(String orderId, ResponseSRExpressCompany data, String expressNo) {

        HttpRequester.request(ApiClient.getInstance().deliverOrder(orderId, data.getId() + "", expressNo.replace(" ", "")),new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // Here data is the callback's reply, which shadows the company parameter of the
                // same name.
                parseSubmitResult((String) data);
            }

            @Override
            public void onFailure(Object msg) {
                handleError((String) msg);
            }

            public void parseSubmitResult(String response) {

                Gson gson = new Gson();
                DataEntity<BaseEntity> obj = gson.fromJson(response, new TypeToken<DataEntity<BaseEntity>>() {
                        }.getType());
                // Success requires errorCode 0 and non-null data, although the data content itself
                // is not used.
                if (obj != null && obj.getErrorCode() == 0 && obj.getData() != null) {
                    view.showSubmitSuccess();
                } else {
                    // On failure the whole raw reply text, not only its error message, is passed
                    // to showSubmitError.
                    view.showSubmitError(response);
                }

            }


            public void handleError(String s) {
                view.showSubmitError(s);
            }


        });

    }

}
