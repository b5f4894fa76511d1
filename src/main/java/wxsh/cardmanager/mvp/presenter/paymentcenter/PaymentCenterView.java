/*
 * Adapts the base payment-center view so the screen implements just two methods, with the base
 * error and retry callbacks supplied as defaults.
 */
package wxsh.cardmanager.mvp.presenter.paymentcenter;

/**
 * 支付中心界面：错误信息走showMessage，无网络时showEmptyState。
 */
public interface PaymentCenterView extends wxsh.cardmanager.mvp.payment.PaymentCenterView {

    void showEmptyState();

    void showMessage(String msg);

    @Override
    default void showError(String errorMsg) {
        showMessage(errorMsg);
    }

    @Override
    default void showRetry() {
        showEmptyState();
    }
}
