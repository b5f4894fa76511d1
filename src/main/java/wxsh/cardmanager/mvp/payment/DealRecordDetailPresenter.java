/*
 * Fetches the detail of one payment order by its order id and passes the parsed
 * DealRecordDetailBean, or an error text, to the DealRecordDetailView bound in the constructor.
 * The request goes through the inherited httpRequester. An anonymous callback parses the reply
 * with Gson into a DataEntity envelope and then picks exactly one view call.
 */
package wxsh.cardmanager.mvp.payment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.beans.dealrecord.DealRecordDetailBean;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.mvp.BasePresenter;

/**
 * 支付管理Presenter
 */
public class DealRecordDetailPresenter extends BasePresenter<DealRecordDetailView> {

    public DealRecordDetailPresenter(DealRecordDetailView view) {
        attachView(view);
    }

    public void loadDealRecordDetail(String orderId) {
        if (!isViewAttached()) {
            if (view != null) {
                view.onNoNetwork();
            }
            return;
        }
        RequestParams params = new RequestParams();
        params.put("order_id", orderId);
        httpRequester.request(ApiClient.getInstance().getStorePaymentOrdersView(),
                params, new ResponseCallbacks.ResponseCallback() {

                    @Override
                    public void onFailure(Object error) {
                        handleError((String) error);
                    }

                    @Override
                    public void onSuccess(Object responseString) {
                        handleResponse((String) responseString);
                    }

                    public void handleResponse(String responseString) {
                        // If view is null by the time the reply arrives, the result is dropped.
                        if (view == null) {
                            return;
                        }
                        DataEntity<DealRecordDetailBean> dataEntity =
                                new Gson().fromJson(responseString,
                                        new TypeToken<DataEntity<DealRecordDetailBean>>() {
                                        }.getType());
                        // Unlike the inventory presenters, every outcome calls the view. A null
                        // parse result gives the generic parse-failure text. A non-zero envelope
                        // code, missing data or a non-zero inner code shows the envelope's error
                        // message.
                        if (dataEntity != null) {
                            if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                                // Success needs only the inner code to be 0; no field of the bean
                                // is checked before it is shown.
                                if (dataEntity.getData().getErrorCode() == 0) {
                                    view.showDealRecordDetail(dataEntity.getData());
                                } else {
                                    view.showError(dataEntity.getErrorMessage());
                                }
                            } else {
                                view.showError(dataEntity.getErrorMessage());
                            }
                        } else {
                            view.showError("数据解析失败，请重试");
                        }
                    }

                    public void handleError(String error) {
                        if (view == null) {
                            return;
                        }
                        // Transport failure text is shown as received.
                        view.showError(error);
                    }
                });
    }
}
