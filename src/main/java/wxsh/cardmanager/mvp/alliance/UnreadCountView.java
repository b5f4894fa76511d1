/*
 * Screen callbacks for the unread count; the inherited showRetry is routed to
 * navigateAfterSuccess.
 */
package wxsh.cardmanager.mvp.alliance;

import wxsh.cardmanager.mvp.BaseView;

/**
 * 商业联盟首页：未读消息数。
 */
public interface UnreadCountView extends BaseView {

    void showUnreadCount(int count);

    void showError(String message);

    /**
     * 无网络时重新打开本页。
     */
    void navigateAfterSuccess();

    @Override
    default void showRetry() {
        navigateAfterSuccess();
    }
}
