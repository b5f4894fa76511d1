/*
 * Callbacks for the store achievement screen; the inherited showRetry is routed to reloadSelf.
 */
package wxsh.cardmanager.mvp.contract.alliance;

import wxsh.cardmanager.beans.alliance.AllyAchievementBaseBean;
import wxsh.cardmanager.mvp.BaseView;

/**
 * 本店效果界面。
 */
public interface AllyMyShopView extends BaseView {

    void showAchievement(AllyAchievementBaseBean bean);

    void saveAchievement(AllyAchievementBaseBean bean);

    void showMessage(String message);

    void showErrorMessage(String message);

    void reloadSelf();

    @Override
    default void showRetry() {
        reloadSelf();
    }
}
