/*
 * Loads payment-order lists for the payment screen from two endpoints, getStorePaymentOrders and
 * getPrepayOrder, and neither request takes parameters. Both methods share one shape. They send
 * through the inherited httpRequester, parse the reply with Gson into
 * DataEntity<DealRecordRequestBean>, and report to the same two view methods. As a result the view
 * receives no sign of which call a given list or error came from. The view is bound once in the
 * constructor and read again inside each callback.
 */
package wxsh.cardmanager.mvp.payment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.beans.dealrecord.DealRecordRequestBean;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.mvp.BasePresenter;

/**
 * 支付管理Presenter
 */
public class DealRecordRequestPresenter extends BasePresenter<DealRecordRequestView> {

    public DealRecordRequestPresenter(DealRecordRequestView view) {
        attachView(view);
    }

    /**
     * Requests the list from getStorePaymentOrders without any parameters.
     */
    public void loadDealRequests() {
        if (!isViewAttached()) {
            if (view != null) {
                view.onNoNetwork();
            }
            return;
        }
        httpRequester.requestWithoutParams(ApiClient.getInstance().getStorePaymentOrders(),
                new ResponseCallbacks.ResponseCallback() {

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
                        DataEntity<DealRecordRequestBean> dataEntity =
                                new Gson().fromJson(responseString,
                                        new TypeToken<DataEntity<DealRecordRequestBean>>() {
                                        }.getType());
                        // Every outcome reaches the view. A null parse result shows the generic
                        // parse-failure text. A non-zero envelope code, missing data or a non-zero
                        // inner code shows the envelope's error message. Only an inner code of 0
                        // passes the bean to showDealRecordRequests.
                        if (dataEntity != null) {
                            if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                                if (dataEntity.getData().getErrorCode() == 0) {
                                    view.showDealRecordRequests(dataEntity.getData());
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
                        // Transport failure text is shown as received, with no parse-failure
                        // wording added.
                        view.showError(error);
                    }
                });
    }

    /**
     * Same flow and view methods as loadDealRequests but against getPrepayOrder. It takes no
     * argument and sends no parameters, and its results land in the same showDealRecordRequests
     * call.
     */
    public void loadDealRequestsByType() {
        if (!isViewAttached()) {
            if (view != null) {
                view.onNoNetwork();
            }
            return;
        }
        httpRequester.requestWithoutParams(ApiClient.getInstance().getPrepayOrder(),
                new ResponseCallbacks.ResponseCallback() {

                    @Override
                    public void onFailure(Object error) {
                        handleError((String) error);
                    }

                    @Override
                    public void onSuccess(Object responseString) {
                        handleResponse((String) responseString);
                    }

                    public void handleResponse(String responseString) {
                        if (view == null) {
                            return;
                        }
                        DataEntity<DealRecordRequestBean> dataEntity =
                                new Gson().fromJson(responseString,
                                        new TypeToken<DataEntity<DealRecordRequestBean>>() {
                                        }.getType());
                        if (dataEntity != null) {
                            if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                                if (dataEntity.getData().getErrorCode() == 0) {
                                    // The bean is passed whole, without any check of its contents.
                                    view.showDealRecordRequests(dataEntity.getData());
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
                        view.showError(error);
                    }
                });
    }
}
