/*
 * Attaches a StubDetailView when constructed; loadDetail has an empty body, so calling it does
 * nothing.
 */
package wxsh.cardmanager.mvp.stub;

import wxsh.cardmanager.mvp.BasePresenter;

public class StubDetailPresenter extends BasePresenter<StubDetailView> {

    public StubDetailPresenter(StubDetailView view) {
        super();
        attachView(view);
    }

    public void loadDetail() {
    }
}
