/*
 * Fetches the current store's ally friend list and saves which stores a ticket covers, reporting
 * results to an AllyFriendsView. Each public method first checks the network and, when it is down,
 * calls showNetworkError and sends nothing. Otherwise it builds form parameters, posts them
 * through the inherited requester, and hands the reply to an anonymous callback that casts it to a
 * String. The callback parses the reply with Gson through a type token and picks one success or
 * error method on the view. Both callbacks read the inherited view field and check it for null
 * before each use, so a reply is dropped once the field is null.
 */
package wxsh.cardmanager.mvp.coupon.detail;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;

import wxsh.cardmanager.beans.BaseEntity;
import wxsh.cardmanager.beans.Staff;
import wxsh.cardmanager.beans.Store;
import wxsh.cardmanager.beans.alliance.AllyFriendsBaseBean;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.RequestBuilder;
import wxsh.cardmanager.http.ResponseCallbacks;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.util.AppVarManager;

public final class AllyFriendsPresenter extends BasePresenter<AllyFriendsView> {
    public AllyFriendsPresenter(AllyFriendsView view) {
        this.attachView(view);
    }

    /**
     * Asks for the friend list of the current staff member and store, both read from the
     * AppVarManager singleton. Both must be set before this call, because their ids are read
     * without a null check. ismy goes out as the literal string true.
     */
    public final void loadAllyFriends() {
        if (!isNetworkAvailable()) {
            if (view != null) {
                view.showNetworkError();
            }
            return;
        }
        RequestParams requestParams = new RequestParams();
        Staff staff = AppVarManager.getInstance().getmStaff();
        requestParams.put("staff_id", String.valueOf(staff.getId()));
        Store store = AppVarManager.getInstance().getmStore();
        requestParams.put("store_id", String.valueOf(store.getId()));
        requestParams.put("ismy", "true");
        // A transport failure casts its error object to a String and hands it straight to
        // showLoadError.
        this.requester.post(RequestBuilder.getInstance().getMyFriendsList(), requestParams, new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object errorStr) {
                this.handleError((String) errorStr);
            }

            // Declares JSONException because handleSuccess passes it on from view.showAllyFriends,
            // which may throw it.
            @Override
            public void onSuccess(Object response) throws JSONException {
                this.handleSuccess((String) response);
            }

            // Two error codes are checked, the envelope's and the inner bean's. A non-zero
            // envelope code or null data, like a non-zero inner code, shows the
            // envelope's errorMessage. Nothing here catches a parse exception.
            public void handleSuccess(String response) throws JSONException {
                // Returns before parsing when there is no view, so a late reply costs no work.
                if (AllyFriendsPresenter.this.view == null) {
                    return;
                }
                // The type token keeps the full DataEntity<AllyFriendsBaseBean> type, so Gson
                // builds data as that bean and the casts below hold.
                DataEntity dataEntity = (DataEntity) new Gson().fromJson(response, new AllyFriendsTypeToken().getType());
                if (dataEntity != null) {
                    if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        if (((AllyFriendsBaseBean) dataEntity.getData()).getErrorCode() == 0) {
                            if (view != null) {
                                view.showAllyFriends((AllyFriendsBaseBean) dataEntity.getData());
                            }
                        } else {
                            if (view != null) {
                                view.showLoadError(dataEntity.getErrorMessage());
                            }
                        }
                    } else {
                        if (view != null) {
                            view.showLoadError(dataEntity.getErrorMessage());
                        }
                    }
                } else {
                    // Gson yields null for an empty reply body, which ends here with a fixed
                    // message instead of the server's.
                    if (view != null) {
                        view.showLoadError("数据解析失败，请重试");
                    }
                }
            }

            public void handleError(String errStr) {
                if (AllyFriendsPresenter.this.view == null) {
                    return;
                }
                view.showLoadError(errStr);
            }
        });
    }

    /**
     * Saves which stores a ticket covers. Gson sends storeArr as a JSON array string: the ids 12
     * and 15, given as strings, become ["12","15"], and an empty list becomes [].
     */
    public final void updateTicketStores(String ticketId, List<String> storeArr) {
        if (!isNetworkAvailable()) {
            if (view != null) {
                view.showNetworkError();
            }
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("ticket_id", ticketId);
        requestParams.put("store_arr", new Gson().toJson(storeArr));
        // Reply handling mirrors loadAllyFriends, but it parses DataEntity<BaseEntity> and reports
        // to onStoresSaved or showSaveError.
        this.requester.post(RequestBuilder.getInstance().saveTicketStoreArr(), requestParams, new ResponseCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object errorStr) {
                this.handleError((String) errorStr);
            }

            @Override
            public void onSuccess(Object response) {
                this.handleSuccess((String) response);
            }

            public void handleSuccess(String response) {
                if (AllyFriendsPresenter.this.view == null) {
                    return;
                }
                DataEntity dataEntity = (DataEntity) new Gson().fromJson(response, new BaseEntityTypeToken().getType());
                if (dataEntity != null) {
                    if (dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
                        // As in the load reply, both the envelope code and this inner code must be
                        // 0 before onStoresSaved is called.
                        if (((BaseEntity) dataEntity.getData()).getErrorCode() == 0) {
                            if (view != null) {
                                view.onStoresSaved();
                            }
                        } else {
                            if (view != null) {
                                view.showSaveError(dataEntity.getErrorMessage());
                            }
                        }
                    } else {
                        if (view != null) {
                            view.showSaveError(dataEntity.getErrorMessage());
                        }
                    }
                } else {
                    if (view != null) {
                        view.showSaveError("数据解析失败，请重试");
                    }
                }
            }

            public void handleError(String errStr) {
                if (AllyFriendsPresenter.this.view == null) {
                    return;
                }
                view.showSaveError(errStr);
            }
        });
    }
}
