/*
 * Screen callbacks for a received invitation card; the inherited showRetry becomes showError with
 * the text "NetWorkError".
 */
package wxsh.cardmanager.mvp.alliance.invitation.receive;

import wxsh.cardmanager.beans.alliance.ReceiveInviteCardBean;
import wxsh.cardmanager.mvp.BaseView;

/**
 * 收到的商联邀请函。
 */
public interface ReceiveCardView extends BaseView {

    void showCard(ReceiveInviteCardBean card, String topMessage, boolean isVip, String successCode);

    void setStatus(int status);

    void showError(String msg);

    void onAuthRequired();

    @Override
    default void showRetry() {
        showError("NetWorkError");
    }
}
