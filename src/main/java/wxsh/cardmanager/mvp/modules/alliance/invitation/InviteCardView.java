/*
 * Adapts the base invitation-card view to this step's screen. Most base callbacks forward
 * one-to-one to a screen method, several failure callbacks share one screen method, and the two
 * selection callbacks are empty. The screen therefore implements only the abstract methods
 * declared here.
 */
package wxsh.cardmanager.mvp.modules.alliance.invitation;

import java.util.List;

import wxsh.cardmanager.beans.StoreClassBean;
import wxsh.cardmanager.beans.alliance.AllianceAddressEntity;
import wxsh.cardmanager.beans.alliance.WeiXinShareBean;

/**
 * 邀请函第三步界面，对应mvp.alliance.InviteCardView的各回调；这一步不选区域和行业。
 */
public interface InviteCardView extends wxsh.cardmanager.mvp.alliance.InviteCardView {

    void onShareInfoLoaded(WeiXinShareBean bean);

    void onInvitationCreated(String invitationId);

    void onBalanceLoaded(double balance);

    void onProgress(int count);

    void onAuthRequired();

    void onRequestFailed(String msg);

    void onLoadFailed(String msg);

    void onWarning(String msg);

    void onSubmitFailed(String msg);

    void onSaveFailed(String msg);

    void handleFinish(boolean isStayForNext);

    /**
     * Address and industry lists are ignored, since this step has nothing to pick them in.
     */
    @Override
    default void onAddressesLoaded(List<AllianceAddressEntity.AllianceAddressSelectBean> list) {
    }

    @Override
    default void onIndustriesLoaded(StoreClassBean result) {
    }

    @Override
    default void onShareDataLoaded(WeiXinShareBean bean) {
        onShareInfoLoaded(bean);
    }

    @Override
    default void onCardCreated(String invitationCardId) {
        onInvitationCreated(invitationCardId);
    }

    /**
     * The flag is inverted: success calls handleFinish(false) and failure calls
     * handleFinish(true), so a failure keeps the screen for another try.
     */
    @Override
    default void onSubmitResult(boolean isSuccess) {
        handleFinish(!isSuccess);
    }

    @Override
    default void onBalanceChecked(double fee) {
        onBalanceLoaded(fee);
    }

    /**
     * The count reported for an insufficient balance reaches the screen through onProgress.
     */
    @Override
    default void onBalanceInsufficient(int count) {
        onProgress(count);
    }

    @Override
    default void jumpToLogin() {
        onAuthRequired();
    }

    @Override
    default void onRequestError(String error) {
        onRequestFailed(error);
    }

    @Override
    default void onFetchFailed(String tips) {
        onLoadFailed(tips);
    }

    /**
     * onFetchFailed, onLoadError and onUpdateFailed all reach onLoadFailed, so the screen cannot
     * tell them apart.
     */
    @Override
    default void onLoadError(String error) {
        onLoadFailed(error);
    }

    @Override
    default void onUpdateFailed(String tips) {
        onLoadFailed(tips);
    }

    @Override
    default void onSubmitError(String tips) {
        onSubmitFailed(tips);
    }

    @Override
    default void onPostFailed(String tips) {
        onWarning(tips);
    }

    @Override
    default void onError(String tips) {
        onSaveFailed(tips);
    }
}
