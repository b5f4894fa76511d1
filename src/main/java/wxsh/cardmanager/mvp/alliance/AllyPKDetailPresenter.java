/*
 * Loads the PK ticket view for a store and hands the parsed AllyFriendsBaseBean to an
 * AllyPKDetailView. loadFriends sends the current staff and store ids, plus the other store's id
 * when it is given, through httpRequestUtil. The anonymous callback parses the reply with Gson and
 * chooses between showFriends and showError.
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

public class AllyPKDetailPresenter extends BasePresenter<AllyPKDetailView> {

    public AllyPKDetailPresenter(AllyPKDetailView v) {
        attachView(v);
    }

    /**
     * id is the other store's id; when it is null or empty, fstore_id is left out of the request.
     */
    public void loadFriends(String id) {
        if (!isAttached()) {
            if (view != null) {
                view.showNetworkError();
            }
            return;
        }
        RequestParams params=new RequestParams();
        params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStore().getId()));
        if (!StringUtils.isEmpty(id)) {
            params.put("fstore_id", id);
        }

        // The reply comes back asynchronously, so each handler checks the view again rather than
        // relying on the attach check above.
        httpRequestUtil.request(
                ApiClient.getInstance().getPkTicketView(),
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
                        if (view == null) {
                            return;
                        }
                        DataEntity<AllyFriendsBaseBean> dataEntity = new Gson().fromJson(data,
                                new TypeToken<DataEntity<AllyFriendsBaseBean>>() {
                                }.getType());
                        if (dataEntity != null) {
                            // Success needs a non-null envelope, a zero envelope code, non-null
                            // data and a zero inner code; showFriends then receives the whole data
                            // bean, not a list taken from it. Any other case shows the envelope's
                            // error message, or the fixed parse-failure text when Gson returns
                            // null.
                            if (dataEntity.getErrorCode()==0&&dataEntity.getData()!=null) {
                                if (dataEntity.getData().getErrorCode()==0) {
                                    view.showFriends(dataEntity.getData());
                                }
                                else {
                                    view.showError(dataEntity.getErrorMessage());
                                }
                            }
                            else {
                                view.showError(dataEntity.getErrorMessage());
                            }
                        } else {
                            view.showError("数据解析失败，请重试");
                        }
                    }

                    public void handleError(String data) {
                        if (view == null) {
                            return;
                        }
                        view.showError(data);
                    }
                });
    }
}
