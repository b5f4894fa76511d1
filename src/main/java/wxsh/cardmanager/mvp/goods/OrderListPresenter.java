/*
 * Fetches one page of the current store's orders, filtered by a time range and a send type, and
 * posts the filter as request parameters. The store id comes from AppVarManager's current store,
 * so a store must be set before loading. Gson parses the reply into
 * DataEntity<ResponseSROrderBean>, and the result goes to showOrderList or showError.
 */
package wxsh.cardmanager.mvp.goods;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.beans.smallruntine.ResponseSROrderBean;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.util.AppVarManager;

public class OrderListPresenter extends BasePresenter<OrderListView> {

    public OrderListPresenter(OrderListView view) {
        attachView(view);
    }

    /**
     * pageIndex, pageSize and status are sent as decimal strings; for example 2, 20 and 1 become
     * "2", "20" and "1". The start and end times are forwarded unchanged.
     */
    public void loadOrderList(int pageIndex, int pageSize, int status, String startTime, String endTime) {

        RequestParams params = new RequestParams();
        params.put("store_id", "" + AppVarManager.getInstance().getStore().getId());
        params.put("start_time", startTime);
        params.put("end_time", endTime);
        params.put("PageIndex", pageIndex + "");
        params.put("PageSize", pageSize + "");
        // The status argument is sent under the send_type key.
        params.put("send_type", status + "");
        HttpRequester.request(ApiClient.getInstance().getWxOrdersByTime(), params,
                new ResponseCallbacks.ResponseCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        parseOrderList((String) data);
                    }

                    @Override
                    public void onFailure(Object msg) {
                        handleError((String) msg);
                    }

                    public void parseOrderList(String resultValue) {

                        Gson gson = new Gson();
                        DataEntity<ResponseSROrderBean> obj = gson.fromJson(resultValue,
                                new TypeToken<DataEntity<ResponseSROrderBean>>() {
                                }.getType());
                        // Success needs a parsed object, errorCode 0 and non-null data; otherwise
                        // the server's errorMessage is shown, or an empty string if nothing parsed.
                        if (obj != null && obj.getErrorCode() == 0 && obj.getData() != null) {
                            view.showOrderList(obj.getData());
                        } else {
                            view.showError(obj != null ? obj.getErrorMessage() : "");
                        }

                    }

                    public void handleError(String s) {
                        // Failures are dropped when no view is attached, and a null message
                        // becomes an empty string, so showError never gets null from this path.
                        if(view == null){
                            return;
                        }
                        view.showError(s != null ? s : "");
                    }


                });
    }

}
