/*
 * Loads payment-center data with two independent requests: the payment-type list with its
 * enclosing Data object, and the prepaid balance. Each parses a DataEntity envelope with Gson and
 * calls the view only when the entity is non-null, ErrorCode is 0 and Data is non-null. Otherwise
 * the error code, or a fixed text when parsing gave null, goes to showError. The two loads share
 * no state and can be called in either order.
 */
package wxsh.cardmanager.mvp.payment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import wxsh.cardmanager.beans.industry.PaymentBackupMoneyPrepayEntity;
import wxsh.cardmanager.beans.industry.PaymentCenterTypesEntity;
import wxsh.cardmanager.beans.industry.PaymentTypeItemEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.mvp.BasePresenter;

public class PaymentCenterPresenter extends BasePresenter<PaymentCenterView> {

    public PaymentCenterPresenter(PaymentCenterView view) {
        attachView(view);
    }

    public void loadPaymentTypes() {
        // Nothing is requested while view is null.
        if (view == null) return;
        if (!isViewAttached()) {
            view.showNoNetwork();
            return;
        }
        RequestParams requestParams = new RequestParams();
        httpClient.request(ApiClient.getInstance().getStoreSys(),
                requestParams, new ResponseCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object errorResponse) {
                        handleFailure((String) errorResponse);
                    }

                    @Override
                    public void onSuccess(Object errorResponse) {
                        handleSuccess((String) errorResponse);
                    }

                    public void handleSuccess(String response) {
                        if (view == null) return;
                        // The nested TypeToken keeps all three generic levels, so the types list
                        // is built from PaymentTypeItemEntity items instead of maps.
                        DataEntity<PaymentCenterTypesEntity<ArrayList<PaymentTypeItemEntity>>> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<PaymentCenterTypesEntity<ArrayList<PaymentTypeItemEntity>>>>() {
                        }.getType());
                        if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
                            // The same Data object is passed both whole and as its types list, so
                            // the view gets the other Data fields and the list in one call.
                            view.showPaymentTypes(mDataEntity.getData(), mDataEntity.getData().getTypes());
                        } else {
                            // String.valueOf turns the integer code into text. For example,
                            // ErrorCode 0 with null Data is shown as "0".
                            String errorStr = mDataEntity != null ? String.valueOf(mDataEntity.getErrorCode()) : "mDataEntity为空";
                            view.showError(errorStr);
                        }
                    }

                    public void handleFailure(String response) {
                        if (view != null)
                            view.showError("请求服务器有错! response = " + response);
                    }

                });
    }

    public void loadBalance() {
        // Same guard as loadPaymentTypes: no request is sent without a view.
        if (view == null) return;
        if (!isViewAttached()) {
            view.showNoNetwork();
            return;
        }
        RequestParams requestParams = new RequestParams();
        httpClient.request(ApiClient.getInstance().getPrepay(),
                requestParams, new ResponseCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object errorResponse) {
                        handleFailure((String) errorResponse);
                    }

                    @Override
                    public void onSuccess(Object errorResponse) {
                        handleSuccess((String) errorResponse);
                    }

                    public void handleSuccess(String response) {
                        if (view == null) return;
                        DataEntity<PaymentBackupMoneyPrepayEntity> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<PaymentBackupMoneyPrepayEntity>>() {
                        }.getType());
                        if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
                            // getEndmoney is passed through unchanged as the double balance.
                            // Failure text uses its own prefix so it can be told apart from the
                            // payment-types error.
                            view.showBalance(mDataEntity.getData().getEndmoney());
                        } else {
                            String errorStr = mDataEntity != null ? String.valueOf(mDataEntity.getErrorCode()) : "mDataEntity为空";
                            view.showError(errorStr);
                        }
                    }

                    public void handleFailure(String response) {
                        if (view != null) view.showError("请求服务器的余额出错! response = " + response);
                    }

                });

    }

}
