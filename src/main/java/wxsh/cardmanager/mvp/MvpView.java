/*
 * Network-state callback for list screens; setRequestEnabled forwards to showNetworkState.
 */
package wxsh.cardmanager.mvp;

/**
 * 列表类View：无法请求时Presenter调用setRequestEnabled(false)。
 */
public interface MvpView {

    void showNetworkState(boolean state);

    default void setRequestEnabled(boolean enabled) {
        showNetworkState(enabled);
    }
}
