/*
 * Maps the base recharge view's callbacks onto the service purchase screen's own methods. Each
 * default forwards one base callback, sometimes under a different meaning, so the screen
 * implements only the names declared here.
 */
package wxsh.cardmanager.mvp.modules.payment;

import java.util.ArrayList;

import wxsh.cardmanager.beans.industry.PaymentProductGoodEntity;
import wxsh.cardmanager.beans.industry.PaymentProductInfoEntity;

/**
 * 购买服务界面，对应mvp.payment.MoneyRechargeView的各回调。
 */
public interface MoneyRechargeView extends wxsh.cardmanager.mvp.payment.MoneyRechargeView {

    void onProductInfoLoaded(PaymentProductInfoEntity productInfo, ArrayList<PaymentProductGoodEntity> goods);

    void onMoneyLoaded(double money);

    void startPay(String payCode);

    void onAlipayOrderCreated(String payOrderCode);

    void submitPayResult(String resultStatus);

    void submitPayResultRetry(String resultStatus);

    void showPayFailure(String prompt);

    void onSuccess();

    void onRequestDone();

    void onLoadError();

    @Override
    default void showProductInfo(PaymentProductInfoEntity productInfo, ArrayList<PaymentProductGoodEntity> goods) {
        onProductInfoLoaded(productInfo, goods);
    }

    @Override
    default void onOrderCreated(String orderId) {
        // The new order id goes to startPay, which begins payment for it.
        startPay(orderId);
    }

    @Override
    default void onOrderStringReady(String orderString) {
        onAlipayOrderCreated(orderString);
    }

    /**
     * The trade number reaches submitPayResult, and the prepay id below reaches
     * submitPayResultRetry.
     */
    @Override
    default void onTradeNoReady(String tradeNo) {
        submitPayResult(tradeNo);
    }

    @Override
    default void onPrepayIdReady(String prepayId) {
        submitPayResultRetry(prepayId);
    }

    @Override
    default void onPaySuccess() {
        onSuccess();
    }

    /**
     * The renewal amount is dropped; both renewal callbacks only call onRequestDone.
     */
    @Override
    default void showRenewMoney(double money) {
        onRequestDone();
    }

    @Override
    default void onRenewSuccess() {
        onRequestDone();
    }

    @Override
    default void showError(String error) {
        showPayFailure(error);
    }

    /**
     * A retry request is shown as a load error.
     */
    @Override
    default void showRetry() {
        onLoadError();
    }
}
