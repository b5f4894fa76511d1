package wxsh.cardmanager.mvp;

import wxsh.cardmanager.util.ToastUtil;

/**
 * View基类。Presenter在无网络时调用showNetworkError（或其别名），
 * 界面可在showRetry、showErrorView中任选一处处理。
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

    default void showErrorView() {
        ToastUtil.showError("网络连接失败，请检查网络设置后重试");
    }
}
