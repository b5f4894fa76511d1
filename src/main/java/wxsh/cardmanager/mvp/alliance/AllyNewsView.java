/*
 * Callbacks that AllyNewsPresenter drives: message lists, invite outcomes, money amounts, and a
 * separate error channel for each kind of request.
 */
package wxsh.cardmanager.mvp.alliance;

import java.util.List;

import wxsh.cardmanager.beans.alliance.AllianceNewMessageBean;
import wxsh.cardmanager.mvp.BaseView;

public interface AllyNewsView extends BaseView {

    void showMessages(List<AllianceNewMessageBean> data);

    void showError(String msg);

    void onSuccess();

    void onNotJoined();

    void showLoadError(String msg);

    void showMoney(double money, int type);

    void showMoneyError(String msg);
}
