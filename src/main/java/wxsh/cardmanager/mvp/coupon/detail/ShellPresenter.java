/*
 * Presenter with no behavior of its own; it only attaches a ShellView.
 */
package wxsh.cardmanager.mvp.coupon.detail;

import wxsh.cardmanager.mvp.BasePresenter;

public final class ShellPresenter extends BasePresenter<ShellView> {

    public ShellPresenter(ShellView view) {
        super();
        attachView(view);
    }
}
