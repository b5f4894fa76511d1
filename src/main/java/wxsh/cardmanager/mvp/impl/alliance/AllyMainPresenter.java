/*
 * Drives the "my allies" screen: it loads allies and messages, loads goods rewards, checks the
 * renewal fee, renews, removes an ally and withdraws an invitation. Every request first passes
 * canSend, which needs an attached view, a login token and a network connection. Loading requests
 * decode through DataCallback with a parsed type. Action posts share ActionCallback, which shows
 * any Data error, asks the view to refresh its list, and otherwise calls the action's onDone.
 */
package wxsh.cardmanager.mvp.impl.alliance;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import wxsh.cardmanager.beans.alliance.AllyFriendsBaseBean;
import wxsh.cardmanager.beans.staticbean.BaseEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.ResponseCallback;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.mvp.BasePresenter;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.StringUtils;

/**
 * 我的盟友：盟友与消息（/Friends/MyFriends）、实物奖励（/Friends/GetFriendsGoods）、
 * 续费（余额查询/Friends/GetFriendMoney，续费/Friends/RenewFeeFriend）、解除（/Friends/Remove）、
 * 撤回邀请（/Friends/NotShowFriend）。
 */
public class AllyMainPresenter extends BasePresenter<AllyMainView> {

    /**
     * Data里的ErrorCode 29：邀请名额已用完。
     */
    private static final int QUOTA_USED_UP = 29;

    /**
     * The parsed types are built once and reused by every callback, instead of creating a
     * TypeToken per request.
     */
    private static final Type FRIENDS = new TypeToken<DataEntity<AllyFriendsBaseBean>>() {
    }.getType();
    private static final Type BASE = new TypeToken<DataEntity<BaseEntity>>() {
    }.getType();

    public AllyMainPresenter(AllyMainView view) {
        attachView(view);
    }

    public void loadGoods() {
        if (!canSend()) {
            return;
        }
        httpRequester.request(ApiClient.getInstance().getFriendsGoods(), storeParams(), new DataCallback<AllyFriendsBaseBean>(FRIENDS) {
            @Override
            protected void onData(AllyFriendsBaseBean data) {
                view.onGoodsLoaded(data);
            }

            @Override
            protected void onError(String msg) {
                // Goods failures go to a callback the view may ignore, unlike ally-list failures,
                // which get their own callback.
                view.onIgnoredMessage(msg);
            }
        });
    }

    public void loadFriends() {
        if (!canSend()) {
            return;
        }
        httpRequester.request(ApiClient.getInstance().getMyFriends(), storeParams(), new DataCallback<AllyFriendsBaseBean>(FRIENDS) {
            @Override
            protected void onData(AllyFriendsBaseBean data) {
                // The bean's own ErrorCode is checked here, so a parsed reply with a non-zero code
                // still counts as a load failure.
                if (data.getErrorCode() == 0) {
                    view.onFriendsLoaded(data);
                } else {
                    view.onFriendsLoadFailed(data.getErrorMessage());
                }
            }

            @Override
            protected void onError(String msg) {
                view.onFriendsLoadFailed(msg);
            }
        });
    }

    /**
     * 查询续费金额；position原样回到onBalanceChecked。
     */
    public void checkBalance(final int position) {
        if (!canSend()) {
            return;
        }
        httpRequester.request(ApiClient.getInstance().getFriendMoney(), storeParams(), new DataCallback<BaseEntity>(BASE) {
            @Override
            protected void onData(BaseEntity data) {
                // The quota code is tested before the general non-zero check, because 29 is also
                // non-zero. Code 29 leads to onInviteQuotaUsedUp, any other non-zero code such as
                // 39 leads to onBalanceCheckFailed, and 0 leads to onBalanceChecked(money,
                // position).
                if (data.getErrorCode() == QUOTA_USED_UP) {
                    view.onInviteQuotaUsedUp();
                } else if (data.getErrorCode() != 0) {
                    view.onBalanceCheckFailed(data.getErrorMessage());
                } else {
                    view.onBalanceChecked(data.getMoney(), position);
                }
            }

            @Override
            protected void onError(String msg) {
                // Only this error path hides the loading indicator; the data path leaves that to
                // the view.
                view.hideLoading();
                view.onBalanceCheckFailed(msg);
            }
        });
    }

    /**
     * 为盟友续费renewQty年；余额不足（ErrorCode 39）时交给onBalanceNotEnough。
     */
    public void purchase(String fstoreId, int renewQty) {
        if (!canSend()) {
            return;
        }
        RequestParams params = storeParams();
        params.put("fstore_id", fstoreId);
        params.put("renewfeeqty", String.valueOf(renewQty));
        // Loading is shown only after canSend passes, so a refused request never leaves a spinner.
        // The success path does not hide it here.
        view.showLoading("");
        httpRequester.post(ApiClient.getInstance().renewFriendFee(), params, new ActionCallback() {
            @Override
            protected void onDone() {
                view.onPurchaseSuccess();
            }

            @Override
            protected void onError(String msg) {
                // A non-negative amount from quotedMoney means a shortfall. For example, 80.0
                // leads to onBalanceNotEnough(80.0). A negative result goes to onPurchaseFailed
                // with the raw text.
                double money = quotedMoney(msg);
                if (money >= 0) {
                    view.onBalanceNotEnough(money);
                } else {
                    view.onPurchaseFailed(msg);
                }
            }
        });
    }

    public void deleteAlly(String fstoreId) {
        if (!canSend()) {
            return;
        }
        RequestParams params = storeParams();
        params.put("fstore_id", fstoreId);
        httpRequester.post(ApiClient.getInstance().removeFriend(), params, new ActionCallback() {
            @Override
            protected void onDone() {
                view.onDeleteSuccess();
            }

            @Override
            protected void onError(String msg) {
                view.onDeleteFailed(msg);
            }
        });
    }

    public void cancelInvite(String fstoreId) {
        if (!canSend()) {
            return;
        }
        RequestParams params = storeParams();
        params.put("fstore_id", fstoreId);
        httpRequester.post(ApiClient.getInstance().hideFriend(), params, new ActionCallback() {
            @Override
            protected void onDone() {
                view.onCancelInviteSuccess();
            }

            @Override
            protected void onError(String msg) {
                view.onCancelInviteFailed(msg);
            }
        });
    }

    /**
     * 未登录时onSessionExpired，无网络时showNetworkError；可发请求时为true。
     */
    private boolean canSend() {
        // The checks run in a fixed order: missing view, then missing token, then network, so a
        // logged-out user sees session expiry even when offline. The token branch does not hide
        // loading; the network branch does.
        if (view == null) {
            return false;
        }
        if (StringUtils.isEmpty(AppVarManager.getInstance().getToken())) {
            view.onSessionExpired();
            return false;
        }
        if (!isNetworkAvailable()) {
            view.hideLoading();
            view.showNetworkError();
            return false;
        }
        return true;
    }

    /**
     * 操作类请求：Data里ErrorCode非0时提示其信息并刷新列表，否则onDone。
     */
    private abstract class ActionCallback implements ResponseCallback<String> {

        @Override
        public void onSuccess(String response) {
            if (view == null) {
                return;
            }
            DataEntity<BaseEntity> entity = null;
            try {
                entity = new Gson().fromJson(response, BASE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            BaseEntity data = entity == null ? null : entity.getData();
            if (data != null && data.getErrorCode() != 0) {
                view.hideLoading();
                view.onShowMessage(data.getErrorMessage());
                // The list is refreshed even after an error, so the rows match the server again.
                view.onListChanged();
            } else {
                onDone();
            }
        }

        @Override
        public void onFailure(String response) {
            // onError subclasses call the view directly, so they run only while a view is
            // attached.
            if (view != null) {
                onError(response);
            }
        }

        protected abstract void onDone();

        protected abstract void onError(String msg);
    }
}
