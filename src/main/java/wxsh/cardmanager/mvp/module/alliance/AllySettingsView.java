/*
 * Lets the alliance settings screen implement its own method names. The base view's save success
 * and save error are forwarded to them as defaults.
 */
package wxsh.cardmanager.mvp.module.alliance;

/**
 * 结盟设置界面，对应mvp.alliance.AllySettingsView的各回调。
 */
public interface AllySettingsView extends wxsh.cardmanager.mvp.alliance.AllySettingsView {

    void onSaveSuccess();

    void showErrorMessage(String msg);

    void onSessionExpired();

    @Override
    default void onSaved() {
        onSaveSuccess();
    }

    @Override
    default void showSaveError(String message) {
        showErrorMessage(message);
    }
}
