/*
 * Every no-network alias leads to showNetworkError, then showRetry, then showErrorView, so a
 * screen can override at any step; only showErrorView must be implemented.
 */
package wxsh.cardmanager.mvp;

/**
 * View基类。Presenter在无网络时调用showNetworkError（或其别名），
 * 默认依次走到showRetry、showErrorView，界面可在任一处处理；
 * MvpActivity、MvpFragment实现了showErrorView。
 */
public interface BaseView {

    default void showNetworkError() {
        showRetry();
    }

    default void onNoNetwork() {
        showNetworkError();
    }

    default void showNoNetwork() {
        showNetworkError();
    }

    default void showNetworkUnavailable() {
        showNetworkError();
    }

    default void showRetry() {
        showErrorView();
    }

    void showErrorView();
}
