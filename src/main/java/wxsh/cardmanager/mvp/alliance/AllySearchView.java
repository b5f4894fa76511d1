/*
 * Callbacks through which AllySearchPresenter reports search pages, an empty first page, errors
 * and the outcome of sending invitations.
 */
package wxsh.cardmanager.mvp.alliance;

import wxsh.cardmanager.beans.alliance.SearchStoreOrVipResponse;
import wxsh.cardmanager.mvp.BaseView;

/**
 * 选择盟友：搜索商家/会员并发送邀请。
 */
public interface AllySearchView extends BaseView {

    void onSearchSuccess(String keyword, SearchStoreOrVipResponse response);

    void onSearchEmpty(String keyword);

    void onRetry();

    void onRequestError(String msg);

    void onInviteResult(Boolean isSuccess);

    void onInviteError(String msg);

    /**
     * 邀请名额已用完，count家按每家10元计费。
     */
    void showInsufficientBalance(int count);

    /**
     * Called with the amount that InviteCallback read from a failed invite response, when that
     * amount is zero or more.
     */
    void showInsufficientBalance(double money);
}
