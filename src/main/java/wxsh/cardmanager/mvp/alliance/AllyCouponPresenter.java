/*
 * Loads the coupon tickets of a partner store, filtered by ticket, status and time range, and
 * shows them on an AllyCouponView. loadTickets builds the request from the current staff and store
 * plus its arguments and sends it through httpRequestUtil. The callback parses the reply into an
 * AllyFriendsBaseBean envelope, whose ticket list reaches showCoupons.
 */
package wxsh.cardmanager.mvp.alliance;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.beans.alliance.AllyFriendsBaseBean;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtils;

public class AllyCouponPresenter extends BasePresenter<AllyCouponView> {

    public AllyCouponPresenter(AllyCouponView v) {
        attachView(v);
    }

    /**
     * dateToggleId is sent as status, and the two times are sent as their decimal strings; their
     * units and meaning are left to the server.
     */
    public void loadTickets(String fStoreId, String couponId, int dateToggleId, int
            selectStartTime, int selectEndTime) {
        if (!isAttached()) {
            if (view!=null){
                view.showNetworkError();
            }
            return;
        }
        RequestParams params=new RequestParams();
        params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStore().getId()));
        // Only fstore_id is optional; ticket_id is put even when couponId is null or empty.
        if (!StringUtils.isEmpty(fStoreId)) {
            params.put("fstore_id", fStoreId);
        }
        params.put("ticket_id", couponId);
        params.put("start_time", String.valueOf(selectStartTime));
        params.put("end_time", String.valueOf(selectEndTime));
        params.put("status", String.valueOf(dateToggleId));

        httpRequestUtil.request(ApiClient.getInstance().getFriendTicketView(),
                params, new ResponseCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object data) {
                        handleError((String) data);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        handleSuccess((String) data);
                    }

                    public void handleSuccess(String data) {
                        // Replies may arrive after the view detaches, so they are dropped when
                        // view is null.
                        if (view==null){
                            return;
                        }
                        DataEntity<AllyFriendsBaseBean> dataEntity=new Gson().fromJson(data,new TypeToken<DataEntity<AllyFriendsBaseBean>>(){}.getType());
                        if (dataEntity!=null){
                            if (dataEntity.getErrorCode()==0&&dataEntity.getData()!=null){
                                // Success also needs a non-null ticket list. A nonzero inner code
                                // or a missing list shows the envelope message, and a null
                                // envelope shows the fixed parse-failure text.
                                if (dataEntity.getData().getErrorCode()==0&&dataEntity.getData().getTickets()!=null){
                                    view.showCoupons(dataEntity.getData().getTickets());
                                }
                                else {
                                    view.showError(dataEntity.getErrorMessage());
                                }
                            }
                            else {
                                view.showError(dataEntity.getErrorMessage());
                            }
                        }
                        else{
                            view.showError("数据解析失败，请重试");
                        }
                    }

                    public void handleError(String data) {
                        if (view==null){
                            return;
                        }
                        view.showError(data);
                    }
                });


    }
}
