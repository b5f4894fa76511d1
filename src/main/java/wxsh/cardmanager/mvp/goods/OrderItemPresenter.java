/*
 * Loads the line items of one order and passes them to the view. A null or empty order id is
 * replaced by an empty string before the request address is built. Gson parses the reply into
 * DataEntity<ResponseSROrderItemBean>, and the result goes to showOrderItem or showError.
 */
package wxsh.cardmanager.mvp.goods;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.beans.smallruntine.ResponseSROrderItemBean;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.util.StringUtils;

public class OrderItemPresenter extends BasePresenter<OrderItemView> {

    public OrderItemPresenter(OrderItemView view) {
        attachView(view);
    }

    public void loadOrderItem(String orderId) {

        // Normalizes the id so that getWxOrderItems always receives a non-null String; an empty id
        // is still sent.
        orderId = StringUtils.isEmpty(orderId) ? "" : orderId;

        String url = ApiClient.getInstance().getWxOrderItems(orderId);
        HttpRequester.request(url, new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                parseOrderItem((String) data);
            }

            @Override
            public void onFailure(Object msg) {
                handleError((String) msg);
            }

            public void parseOrderItem(String response) {

                try {
                    Gson gson = new Gson();
                    DataEntity<ResponseSROrderItemBean> obj = gson.fromJson(response, new TypeToken<DataEntity<ResponseSROrderItemBean>>() {
                    }.getType());
                    // Only errorCode 0 with non-null data counts as success; every other parsed
                    // reply shows the server's errorMessage.
                    if (obj != null && obj.getErrorCode() == 0 && obj.getData() != null) {

                        view.showOrderItem(obj.getData());
                    } else {
                        view.showError(obj != null ? obj.getErrorMessage() : "");
                    }

                } catch (Exception e) {
                    // Any exception during parsing or display is printed, and its message is shown
                    // instead of the items.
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
