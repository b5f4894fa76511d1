/*
 * Exposes the contribution ranking load under the screen's name; loadPkData forwards the store id
 * to the inherited loadFriends.
 */
package wxsh.cardmanager.mvp.module.alliance;

/**
 * 贡献排行榜：即mvp.alliance.AllyPKDetailPresenter。
 */
public class AllyPKDetailPresenter extends wxsh.cardmanager.mvp.alliance.AllyPKDetailPresenter {

    public AllyPKDetailPresenter(AllyPKDetailView view) {
        super(view);
    }

    public void loadPkData(String fstoreId) {
        loadFriends(fstoreId);
    }
}
