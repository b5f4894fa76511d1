/*
 * Exposes the inherited loadPkVip under the name loadPkList; the constructor hands the view
 * straight to the superclass.
 */
package wxsh.cardmanager.mvp.contract.alliance;

/**
 * 盟友PK榜：即mvp.alliance.AllyPkPresenter。
 */
public class AllyPkPresenter extends wxsh.cardmanager.mvp.alliance.AllyPkPresenter {

    public AllyPkPresenter(AllyPkView view) {
        super(view);
    }

    public void loadPkList() {
        loadPkVip();
    }
}
