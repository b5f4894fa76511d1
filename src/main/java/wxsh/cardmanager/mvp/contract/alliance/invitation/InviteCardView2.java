/*
 * Extends the received-card view with the outcomes of accepting or refusing an invitation. It
 * routes the base view's status and authentication callbacks to the button state and to session
 * expiry.
 */
package wxsh.cardmanager.mvp.contract.alliance.invitation;

import wxsh.cardmanager.mvp.alliance.invitation.receive.ReceiveCardView;

/**
 * 收到邀请函后的同意/拒绝界面。
 */
public interface InviteCardView2 extends ReceiveCardView {

    void showButtonState(int state);

    void showAllyDialog(int type, String msg);

    void showMessage(String message);

    void showWarning(String warning);

    void onDataError(String errorMsg);

    void onAllySuccess();

    void onRefuseSuccess();

    void onMemberRejectSuccess();

    /**
     * Receives the shortfall amount that the presenter parsed from a failed request.
     */
    void onBalanceInsufficient(double amount);

    void onSessionExpired();

    @Override
    default void setStatus(int status) {
        showButtonState(status);
    }

    @Override
    default void onAuthRequired() {
        onSessionExpired();
    }
}
