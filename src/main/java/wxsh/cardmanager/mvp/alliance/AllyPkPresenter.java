/*
 * Loads the PK VIP list for the current staff and store and shows it on an AllyPkView. loadPkVip
 * posts the two ids, and the callback parses the reply into an AllyFriendsBaseBean envelope and
 * passes its PK list to showPkList.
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

public class AllyPkPresenter extends BasePresenter<AllyPkView> {

    public AllyPkPresenter(AllyPkView v) {
        attachView(v);
    }

    public void loadPkVip() {
        if (!isAttached()) {
            if (view!=null){
                view.showNetworkError();
            }
            return;
        }
        RequestParams params=new RequestParams();
        params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStore().getId()));
        // Both callbacks cast the raw result to a String and forward it to the handlers below.
        httpRequestUtil.request(ApiClient.getInstance().getAchievementPkVipView(),
                params, new ResponseCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object o) {
                        handleError((String) o);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleSuccess((String) o);
                    }

                    public void handleSuccess(String data) {
                        if (view==null){
                            return;
                        }
                        DataEntity<AllyFriendsBaseBean> dataEntity=new Gson().fromJson(data,new TypeToken<DataEntity<AllyFriendsBaseBean>>(){}.getType());
                        // The checks are merged here: a null envelope, a nonzero envelope code or
                        // null data all show the fixed parse-failure text, even when the server
                        // sent a readable error.
                        if (dataEntity!=null&&dataEntity.getErrorCode()==0&&dataEntity.getData()!=null){
                            // A nonzero inner code or a missing PK list shows the envelope
                            // message; an empty but non-null list still reaches showPkList.
                            if (dataEntity.getData().getErrorCode()==0&&dataEntity.getData().getPkvipView()!=null){
                                view.showPkList(dataEntity.getData().getPkvipView());
                            }
                            else {
                                view.showError(dataEntity.getErrorMessage());
                            }
                        }
                        else {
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
