/*
 * Presents alliance messages, the alliance invite check, message read marking and the alliance
 * money balance to an AllyNewsView. Each public method builds RequestParams with the current staff
 * and store ids from AppVarManager. It hands them to the inherited httpRequestUtil with an
 * endpoint from ApiClient and receives the reply in an anonymous callback that casts the raw
 * result to a String. Replies are parsed with Gson into a DataEntity envelope, and both the
 * envelope's error code and the error code inside its data must be zero before the view gets data.
 * The view is attached in the constructor and checked again when each reply arrives.
 */
package wxsh.cardmanager.mvp.alliance;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.beans.alliance.AllianceNewMessageEntity;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtils;

public class AllyNewsPresenter extends BasePresenter<AllyNewsView> {

    public AllyNewsPresenter(AllyNewsView v) {
        attachView(v);
    }

    /**
     * Requests one page of messages; pageNum and pageSize are sent unchanged as PageIndex and
     * PageSize, so their base and range are whatever the server expects.
     */
    public void loadMessages(int pageNum, int pageSize) {
        if (!isAttached()) {
            if (view != null) {
                view.showNetworkError();
            }
            return;
        }
        RequestParams params=new RequestParams();
        params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStore().getId()));
        params.put("PageIndex", String.valueOf(pageNum));
        params.put("PageSize", String.valueOf(pageSize));
        // Results arrive asynchronously through onSuccess or onFailure, and each forwards to the
        // matching handler below.
        httpRequestUtil.request(ApiClient.getInstance().getFriendMessages(),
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
                        // The view may have been detached while the request was in flight, so the
                        // reply is dropped rather than delivered.
                        if (view==null){
                            return;
                        }
                        // The anonymous TypeToken keeps the generic argument past erasure. Gson
                        // returns null for null or empty input, and the else branch turns that
                        // into the fixed parse-failure message.
                        DataEntity<AllianceNewMessageEntity> dataEntity=new Gson().fromJson(data,new TypeToken<DataEntity<AllianceNewMessageEntity>>(){}.getType());
                        if (dataEntity!=null){
                            if (dataEntity.getErrorCode()==0&&dataEntity.getData()!=null){
                                // Two layers are checked, the envelope code and the code inside
                                // data; if either is nonzero, the envelope's error message is
                                // shown, not the inner one.
                                if (dataEntity.getData().getErrorCode()==0){
                                    view.showMessages(dataEntity.getData().getMessages());
                                }
                                else {
                                    view.showError(dataEntity.getErrorMessage());
                                }
                            }
                            else{
                                view.showError(dataEntity.getErrorMessage());
                            }
                        } else {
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

    /**
     * Sends the invite request for fStoreId and reports one of three outcomes: onSuccess,
     * onNotJoined or showLoadError.
     */
    public void checkAllianceState(String fStoreId) {
        if (!isAttached()) {
            if (view != null) {
                view.showLoadError("NetWorkError");
            }
            return;
        }
        RequestParams params=new RequestParams();
        params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStore().getId()));
        // fstore_id is left out entirely when fStoreId is null or empty, so the request then
        // carries only the staff and store ids.
        if (!StringUtils.isEmpty(fStoreId)) {
            params.put("fstore_id", fStoreId);
        }
        // Uses requestAlt rather than request, unlike the other calls in this class.
        httpRequestUtil.requestAlt(ApiClient.getInstance().inviteFriend(),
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

                        if (view==null){
                            return;
                        }
                        DataEntity<BaseEntity> dataEntity=new Gson().fromJson(data,new TypeToken<DataEntity<BaseEntity>>(){}.getType());
                        if (dataEntity!=null){
                            if (dataEntity.getErrorCode()==0&&dataEntity.getData()!=null){
                                if (dataEntity.getData().getErrorCode()==0){
                                    view.onSuccess();
                                }
                                else if (dataEntity.getData().getErrorCode()==29){
                                    view.onNotJoined();
                                }
                                else {
                                    view.showLoadError(dataEntity.getErrorMessage());
                                }
                            }
                            else{
                                view.showLoadError(dataEntity.getErrorMessage());
                            }
                        } else {
                            view.showLoadError("数据解析失败，请重试");
                        }
                    }

                    public void handleError(String error) {
                        if (view==null){
                            return;
                        }
                        // The failure payload is itself parsed as an envelope, and a code of 39 in
                        // its data also leads to onNotJoined. If the text is not JSON, or parsing
                        // yields a null envelope or null data, the resulting exception is caught
                        // and the raw text is shown, so a plain-text failure string reaches
                        // showLoadError unchanged.
                        try {
                            DataEntity<BaseEntity> dataEntity=new Gson().fromJson(error,new TypeToken<DataEntity<BaseEntity>>(){}.getType());
                            if (39 == dataEntity.getData().getErrorCode()) {
                                view.onNotJoined();
                            } else {
                                view.showLoadError(dataEntity.getData().getErrorMessage());
                            }
                        } catch (Exception e) {
                            view.showLoadError(error);
                        }
                    }
                });
    }

    /**
     * Tells the server a message was read; message_id is omitted when messageId is null or empty.
     * Neither handler acts on the reply, so the view hears nothing either way.
     */
    public void markMessageRead(String messageId) {
        if (!isAttached()) {
            if (view != null) {
                view.showNetworkError();
            }
            return;
        }
        RequestParams params=new RequestParams();
        params.put("staff_id", String.valueOf(AppVarManager.getInstance().getStaff().getId()));
        params.put("store_id", String.valueOf(AppVarManager.getInstance().getStore().getId()));
        if (!StringUtils.isEmpty(messageId)) {
            params.put("message_id", messageId);
        }
        httpRequestUtil.request(ApiClient.getInstance().readFriendMessage(),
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

                    }

                    public void handleError(String data) {

                    }
                });
    }

    /**
     * Fetches the alliance money balance with no request parameters. type is final so the
     * anonymous callback can capture it, and it is handed back unchanged to showMoney so the view
     * can tell which request the amount answers.
     */
    public void loadMoney(final int type) {
        if (!isAttached()) {
            if (view != null) {
                view.showNetworkError();
            }
            return;
        }
        RequestParams params=new RequestParams();
        httpRequestUtil.request(ApiClient.getInstance().getFriendMoney(), params, new ResponseCallbacks.ResponseCallback() {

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
                DataEntity<BaseEntity> dataEntity = new Gson().fromJson(data, new TypeToken<DataEntity<BaseEntity>>() {
                }.getType());
                if (dataEntity != null) {
                    if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        // With a zero envelope code but a nonzero inner code, no view method is
                        // called.
                        if (dataEntity.getData().getErrorCode() == 0) {
                            view.showMoney(dataEntity.getData().getMoney(), type);
                        }
                    }
                    else {
                        view.showMoneyError(dataEntity.getErrorMessage());
                    }
                } else {
                    view.showMoneyError("数据解析失败，请重试");
                }
            }

            public void handleError(String data) {
                if (view == null) {
                    return;
                }
                if (!isAttached()){
                    view.showNetworkError();
                    return;
                }
                view.showMoneyError(data);
            }
        });
    }
}
