/*
 * Fetches the store's alliance achievement data from one of two endpoints, and both paths run
 * through load, which parses the same AllyAchievementBaseBean. The show flag decides where results
 * land. The results view is displayed through showAchievement, with errors on showErrorMessage.
 * The home view is handed to saveAchievement, with errors on showMessage.
 */
package wxsh.cardmanager.mvp.contract.alliance;

import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.beans.alliance.AllyAchievementBaseBean;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.mvp.BasePresenter;

/**
 * 本店效果：各类商盟优惠券的领取/使用数（/FriendAchievement/GetResultsView），
 * 以及成果首页（/FriendAchievement/GetHomeView）。
 */
public class AllyMyShopPresenter extends BasePresenter<AllyMyShopView> {

    public AllyMyShopPresenter(AllyMyShopView view) {
        attachView(view);
    }

    public void loadAchievement() {
        load(ApiClient.getInstance().getAchievementResultsView(), true);
    }

    public void loadTickets() {
        load(ApiClient.getInstance().getAchievementHomeView(), false);
    }

    private void load(String url, final boolean show) {
        // When the presenter cannot send but a view exists, the view gets showNetworkError for
        // either endpoint, whatever the show flag is.
        if (!isViewAttached()) {
            if (view != null) view.showNetworkError();
            return;
        }
        httpRequester.request(url, storeParams(),
                new DataCallback<AllyAchievementBaseBean>(new TypeToken<DataEntity<AllyAchievementBaseBean>>() {
                }.getType()) {
                    @Override
                    protected void onData(AllyAchievementBaseBean data) {
                        if (show) {
                            view.showAchievement(data);
                        } else {
                            view.saveAchievement(data);
                        }
                    }

                    @Override
                    protected void onError(String msg) {
                        if (show) {
                            view.showErrorMessage(msg);
                        } else {
                            view.showMessage(msg);
                        }
                    }
                });
    }
}
