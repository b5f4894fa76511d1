/*
 * Makes the ally PK board view reopen its own page whenever the base view asks for a retry.
 */
package wxsh.cardmanager.mvp.contract.alliance;

/**
 * 盟友PK榜界面；无网络时重新打开本页。
 */
public interface AllyPkView extends wxsh.cardmanager.mvp.alliance.AllyPkView {

    void reloadSelf();

    @Override
    default void showRetry() {
        reloadSelf();
    }
}
