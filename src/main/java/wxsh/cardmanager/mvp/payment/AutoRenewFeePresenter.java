/*
 * Reads and writes five automatic renewal-fee switches. loadSwitches fetches them, turns each
 * integer flag into a Boolean and gives the view a list in the fixed order bd, friend, sms, vip,
 * staff. saveSwitches sends a list in that same order back as 1 or 0 parameters. List position is
 * the only link between the two methods and the view, so moving a switch means changing both the
 * mapping and the indices.
 */
package wxsh.cardmanager.mvp.payment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import wxsh.cardmanager.beans.industry.PaymentBackupMoneyPrepayEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.mvp.BasePresenter;

public class AutoRenewFeePresenter extends BasePresenter<AutoRenewFeeView> {

    public AutoRenewFeePresenter(AutoRenewFeeView view) {
        attachView(view);
    }

    public void loadSwitches() {
        RequestParams requestParams = new RequestParams();
        httpClient.request(ApiClient.getInstance().getPrepaySwitch(),
                requestParams, new ResponseCallbacks.ResponseCallback() {

                    @Override
                    public void onFailure(Object errorResponse) {
                        handleFailure((String) errorResponse);
                    }

                    @Override
                    public void onSuccess(Object errorResponse) {
                        handleSuccess((String) errorResponse);
                    }

                    // Success needs a non-null entity, ErrorCode 0 and non-null Data. Otherwise
                    // the view gets the numeric error code as text, or a fixed message when
                    // parsing gave null.
                    public void handleSuccess(String response) {
                        if(view == null) return;
                        DataEntity<PaymentBackupMoneyPrepayEntity> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<PaymentBackupMoneyPrepayEntity>>() {
                        }.getType());
                        if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {

                            ArrayList<Boolean> resultArray = new ArrayList<>();

                            // A flag counts as on only when it equals exactly 1, so a value such
                            // as 2 or -1 shows as off.
                            resultArray.add(mDataEntity.getData().getRenew_fee_bd() == 1 ? true : false);
                            resultArray.add(mDataEntity.getData().getRenew_fee_friend() == 1 ? true : false);
                            resultArray.add(mDataEntity.getData().getRenew_fee_sms() == 1 ? true : false);
                            resultArray.add(mDataEntity.getData().getRenew_fee_vip() == 1 ? true : false);
                            resultArray.add(mDataEntity.getData().getRenew_fee_staff() == 1 ? true : false);

                            view.showSwitches(resultArray);
                        } else {
                            String errorStr = mDataEntity != null ? String.valueOf(mDataEntity.getErrorCode()) : "mDataEntity为空";
                            view.showError(errorStr);
                        }
                    }

                    public void handleFailure(String response) {
                        if(view != null)
                            view.showError("请求服务器有错! response = " + response);
                    }

                });
    }

    public void saveSwitches(ArrayList<Boolean> switches) {
        RequestParams requestParams = new RequestParams();
        // With fewer than five entries the get(4) call below would throw, so the save is refused
        // through showError before any request is sent. Entries past index 4 are ignored.
        if(switches.size() < 5){
            view.showError("switches长度不对");
            return;
        }
        // true is sent as "1" and false as "0". For example, [true, false, false, true, false]
        // sends renew_fee_bd=1, renew_fee_friend=0, renew_fee_sms=0, renew_fee_vip=1 and
        // renew_fee_staff=0.
        requestParams.put("renew_fee_bd", String.valueOf(switches.get(0) ? 1 : 0));
        requestParams.put("renew_fee_friend", String.valueOf(switches.get(1) ? 1 : 0));
        requestParams.put("renew_fee_sms", String.valueOf(switches.get(2) ? 1 : 0));
        requestParams.put("renew_fee_vip", String.valueOf(switches.get(3) ? 1 : 0));
        requestParams.put("renew_fee_staff", String.valueOf(switches.get(4) ? 1 : 0));

        httpClient.request(ApiClient.getInstance().setPrepaySwitch(),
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
                        DataEntity<PaymentBackupMoneyPrepayEntity> mDataEntity = new Gson().fromJson(response, new TypeToken<DataEntity<PaymentBackupMoneyPrepayEntity>>() {
                        }.getType());
                        if(view == null) return;
                        // The save counts as done only under the same three checks as loading. A
                        // reply with ErrorCode 0 but no Data is therefore reported as error "0".
                        if (mDataEntity != null && mDataEntity.getErrorCode() == 0 && mDataEntity.getData() != null) {
                            view.onSwitchesSaved();
                        } else {
                            String errorStr = mDataEntity != null ? String.valueOf(mDataEntity.getErrorCode()) : "mDataEntity为空";
                            view.showError(errorStr);
                        }
                    }

                    public void handleFailure(String response) {
                        if(view != null)
                            view.showError("请求服务器有错! response = " + response);
                    }

                });
    }

}
