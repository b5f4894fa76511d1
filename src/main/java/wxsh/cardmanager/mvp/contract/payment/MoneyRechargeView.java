/*
 * Maps each callback of the base recharge view onto a method of this screen, so the screen
 * implements only its own names. Every base callback listed here is supplied as a default that
 * forwards its argument unchanged.
 */
package wxsh.cardmanager.mvp.contract.payment;

import java.util.ArrayList;

import wxsh.cardmanager.beans.industry.PaymentProductGoodEntity;
import wxsh.cardmanager.beans.industry.PaymentProductInfoEntity;

/**
 * 备用金充值界面，对应mvp.payment.MoneyRechargeView的各回调。
 */
public interface MoneyRechargeView extends wxsh.cardmanager.mvp.payment.MoneyRechargeView {

    void onProductInfoLoaded(PaymentProductInfoEntity productInfo, ArrayList<PaymentProductGoodEntity> goods);

    void onAlipayOrderCreated(String orderNo);

    void onPayOrderCreated(String payOrderNo);

    void onAlipayPay(String sign);

    void onWechatPay(String weiMap);

    void onRechargeSuccess();

    void onRechargeFailed();

    void onRenewFailed(double totalPrice);

    void onFailure(String failure);

    @Override
    default void showProductInfo(PaymentProductInfoEntity productInfo, ArrayList<PaymentProductGoodEntity> goods) {
        onProductInfoLoaded(productInfo, goods);
    }

    @Override
    default void onOrderCreated(String orderId) {
        onAlipayOrderCreated(orderId);
    }

    @Override
    default void onOrderStringReady(String orderString) {
        onPayOrderCreated(orderString);
    }

    /**
     * The trade number from the base view arrives at onAlipayPay as its sign argument.
     */
    @Override
    default void onTradeNoReady(String tradeNo) {
        onAlipayPay(tradeNo);
    }

    /**
     * The prepay id from the base view arrives at onWechatPay as its weiMap argument.
     */
    @Override
    default void onPrepayIdReady(String prepayId) {
        onWechatPay(prepayId);
    }

    @Override
    default void onPaySuccess() {
        onRechargeSuccess();
    }

    /**
     * The renewal amount is passed to onRenewFailed, so the screen treats a shown renewal fee as a
     * failed renewal needing that sum.
     */
    @Override
    default void showRenewMoney(double money) {
        onRenewFailed(money);
    }

    @Override
    default void showError(String error) {
        onFailure(error);
    }

    /**
     * A retry request from the base view is shown as a failed recharge.
     */
    @Override
    default void showRetry() {
        onRechargeFailed();
    }
}
