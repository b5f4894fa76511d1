/*
 * Callbacks MoneyRechargePresenter uses to report results: errors, product data, renewal amounts
 * and success, created order ids, signed order strings, prepay ids, trade numbers and payment
 * success, each called only while a view is attached.
 */
package wxsh.cardmanager.mvp.payment;

import java.util.ArrayList;

import wxsh.cardmanager.beans.industry.PaymentProductGoodEntity;
import wxsh.cardmanager.beans.industry.PaymentProductInfoEntity;
import wxsh.cardmanager.mvp.BaseView;

public interface MoneyRechargeView extends BaseView {
    void showError(String error);

    void showProductInfo(PaymentProductInfoEntity productInfo, ArrayList<PaymentProductGoodEntity> goods);

    void showRenewMoney(double money);

    void onRenewSuccess();

    void onOrderCreated(String orderId);

    void onOrderStringReady(String orderString);

    void onPrepayIdReady(String prepayId);

    void onTradeNoReady(String tradeNo);

    void onPaySuccess();
}
