/*
 * Lets the auto-renewal screen implement its own method names. The base view's switch list, save
 * result and error are forwarded to them as defaults.
 */
package wxsh.cardmanager.mvp.presenter.paymentcenter;

import java.util.ArrayList;

/**
 * 自动续费界面，对应mvp.payment.AutoRenewFeeView的各回调。
 */
public interface AutoRenewFeeView extends wxsh.cardmanager.mvp.payment.AutoRenewFeeView {

    void showAutoRenewList(ArrayList<Boolean> data);

    void showEmptyState();

    void showMessage(String msg);

    void onSaveSuccess();

    @Override
    default void showSwitches(ArrayList<Boolean> switches) {
        showAutoRenewList(switches);
    }

    @Override
    default void onSwitchesSaved() {
        onSaveSuccess();
    }

    @Override
    default void showError(String msg) {
        showMessage(msg);
    }

    /**
     * A retry request from the base view shows the empty state instead.
     */
    @Override
    default void showRetry() {
        showEmptyState();
    }
}
