/*
 * Presenter with no requests; its constructor discards the view argument, and the class cannot be
 * subclassed.
 */
package wxsh.cardmanager.mvp.empty;

import wxsh.cardmanager.mvp.BasePresenter;

/**
 * 空白 Presenter，构造时不绑定 View
 */
public final class EmptyPresenter extends BasePresenter<EmptyView> {

    public EmptyPresenter(EmptyView view) {
    }
}
