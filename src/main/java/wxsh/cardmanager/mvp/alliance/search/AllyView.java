/*
 * Callbacks through which SearchAllyPresenter reports the invitation eligibility check, the
 * store's invitation card id, search pages and errors.
 */
package wxsh.cardmanager.mvp.alliance.search;

import wxsh.cardmanager.beans.alliance.SearchStoreOrVipResponse;
import wxsh.cardmanager.mvp.BaseView;

/**
 * 邀请盟友首页：搜索商家/会员，取邀请函id。
 */
public interface AllyView extends BaseView {

    void onSearchSuccess(String keyword, SearchStoreOrVipResponse response);

    void onSearchEmpty(String keyword);

    /**
     * Called when a request cannot start but a view is set.
     */
    void onRetry();

    void showError(String error);

    void showToast(String toast);

    void onInvitationIdGot(String invitationId);

    /**
     * 邀请资格检查结果；status非0时message说明原因。
     */
    void onInvitationCheckFail(int status, String message);
}
