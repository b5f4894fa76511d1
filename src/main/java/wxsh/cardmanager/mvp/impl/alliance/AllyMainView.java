/*
 * Receives every result of the "my allies" screen, each load or action with its own success and
 * failure callback, plus loading control and session expiry.
 */
package wxsh.cardmanager.mvp.impl.alliance;

import wxsh.cardmanager.beans.alliance.AllyFriendsBaseBean;
import wxsh.cardmanager.mvp.BaseView;

/**
 * 我的盟友列表界面。
 */
public interface AllyMainView extends BaseView {

    void onGoodsLoaded(AllyFriendsBaseBean bean);

    void onIgnoredMessage(String content);

    void onFriendsLoaded(AllyFriendsBaseBean bean);

    void onFriendsLoadFailed(String message);

    /**
     * position is the index the caller passed to checkBalance, returned unchanged.
     */
    void onBalanceChecked(double price, int position);

    void onBalanceNotEnough(double price);

    void onBalanceCheckFailed(String message);

    void onInviteQuotaUsedUp();

    void onPurchaseSuccess();

    void onPurchaseFailed(String message);

    void onDeleteSuccess();

    void onDeleteFailed(String message);

    void onCancelInviteSuccess();

    void onCancelInviteFailed(String content);

    /**
     * Called after an action's Data error so the screen reloads its ally list.
     */
    void onListChanged();

    void onShowMessage(String content);

    void onSessionExpired();

    void showLoading(String message);

    void hideLoading();
}
