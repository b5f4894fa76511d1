/*
 * Maps each inherited alliance message callback, through a default method, onto a screen-level
 * method with a different name, so a screen can implement these names instead. For example,
 * showMoney(money, type) becomes goToRecharge(money, type), so the type argument arrives as
 * position. showRetry becomes reloadSelf.
 */
package wxsh.cardmanager.mvp.contract.alliance;

import java.util.List;

import wxsh.cardmanager.beans.alliance.AllianceNewMessageBean;

/**
 * 商业联盟消息界面，对应mvp.alliance.AllyNewsView的各回调。
 */
public interface AllyNewsView extends wxsh.cardmanager.mvp.alliance.AllyNewsView {

    void showNewsList(List<AllianceNewMessageBean> newsList);

    void showErrorMessage(String message);

    void onSendSuccess();

    void onInvitationExhausted();

    void showNetError(String message);

    void goToRecharge(double value, int position);

    void showWarning(String message);

    void reloadSelf();

    @Override
    default void showMessages(List<AllianceNewMessageBean> data) {
        showNewsList(data);
    }

    @Override
    default void showError(String msg) {
        showErrorMessage(msg);
    }

    @Override
    default void onSuccess() {
        onSendSuccess();
    }

    @Override
    default void onNotJoined() {
        onInvitationExhausted();
    }

    @Override
    default void showLoadError(String msg) {
        showNetError(msg);
    }

    @Override
    default void showMoney(double money, int type) {
        goToRecharge(money, type);
    }

    @Override
    default void showMoneyError(String msg) {
        showWarning(msg);
    }

    @Override
    default void showRetry() {
        reloadSelf();
    }
}
