/*
 * Keeps the base payment-center behavior and only narrows the constructor to this package's view.
 */
package wxsh.cardmanager.mvp.presenter.paymentcenter;

/**
 * 支付中心：即mvp.payment.PaymentCenterPresenter，回调用PaymentCenterView的名字。
 */
public class PaymentCenterPresenter extends wxsh.cardmanager.mvp.payment.PaymentCenterPresenter {

    public PaymentCenterPresenter(PaymentCenterView view) {
        super(view);
    }
}
