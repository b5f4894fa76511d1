/*
 * Presenter that only attaches its StubView when constructed and sends no requests.
 */
package wxsh.cardmanager.mvp.stub;

import wxsh.cardmanager.mvp.BasePresenter;

public class StubPresenter extends BasePresenter<StubView> {

    public StubPresenter(StubView view) {
        super();
        attachView(view);
    }
}
