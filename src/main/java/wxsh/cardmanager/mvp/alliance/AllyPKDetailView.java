/*
 * Receives the PK detail bean or an error text from AllyPKDetailPresenter.
 */
package wxsh.cardmanager.mvp.alliance;

import wxsh.cardmanager.beans.alliance.AllyFriendsBaseBean;
import wxsh.cardmanager.mvp.BaseView;

public interface AllyPKDetailView extends BaseView {

    void showFriends(AllyFriendsBaseBean bean);

    void showError(String msg);
}
