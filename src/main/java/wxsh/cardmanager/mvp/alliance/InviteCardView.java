/*
 * Callbacks through which InviteCardPresenter delivers district and industry options, a saved card
 * with its filters, a new card id, share content and invitation outcomes. Each kind of request has
 * its own error callback.
 */
package wxsh.cardmanager.mvp.alliance;

import java.util.List;

import wxsh.cardmanager.beans.StoreClassBean;
import wxsh.cardmanager.beans.alliance.AllianceAddressEntity;
import wxsh.cardmanager.beans.alliance.ReceiveInviteCardBean;
import wxsh.cardmanager.beans.alliance.WeiXinShareBean;
import wxsh.cardmanager.mvp.BaseView;

/**
 * 编辑邀请函并发出邀请的界面。
 */
public interface InviteCardView extends BaseView {

    void onAddressesLoaded(List<AllianceAddressEntity.AllianceAddressSelectBean> list);

    void onIndustriesLoaded(StoreClassBean result);

    void onInviteCardLoaded(ReceiveInviteCardBean card, List<String> districtIds, String distance, List<String> industryIds);

    /**
     * Receives invitation_id from the save response, or "" when it was missing.
     */
    void onCardCreated(String invitationCardId);

    void onShareDataLoaded(WeiXinShareBean bean);

    /**
     * 邀请已发出时为true。
     */
    void onSubmitResult(boolean isSuccess);

    /**
     * Receives the amount that InviteCallback read from a failed invite response, when that amount
     * is zero or more.
     */
    void onBalanceChecked(double fee);

    /**
     * 邀请名额已用完，count家按每家10元计费。
     */
    void onBalanceInsufficient(int count);

    void jumpToLogin();

    /**
     * "NetWorkError"表示无网络。
     */
    void onRequestError(String error);

    void onFetchFailed(String tips);

    void onLoadError(String error);

    void onUpdateFailed(String tips);

    void onSubmitError(String tips);

    void onPostFailed(String tips);

    void onError(String tips);
}
