/*
 * Lets the contribution ranking screen receive the base view's friends data through showPkData. It
 * also declares its own session-expiry callback.
 */
package wxsh.cardmanager.mvp.module.alliance;

import wxsh.cardmanager.beans.alliance.AllyFriendsBaseBean;

/**
 * 贡献排行榜界面，showPkData即showFriends。
 */
public interface AllyPKDetailView extends wxsh.cardmanager.mvp.alliance.AllyPKDetailView {

    void showPkData(AllyFriendsBaseBean bean);

    void onSessionExpired();

    @Override
    default void showFriends(AllyFriendsBaseBean bean) {
        showPkData(bean);
    }
}
