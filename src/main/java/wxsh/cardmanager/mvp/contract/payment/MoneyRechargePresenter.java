/*
 * Exposes the inherited reserve-fund recharge operations under the names the screen calls. Each
 * public method forwards its arguments unchanged to one base method, so requests and callbacks are
 * all handled by the base presenter.
 */
package wxsh.cardmanager.mvp.contract.payment;

import wxsh.cardmanager.beans.industry.PaymentProductInfoEntity;

/**
 * 备用金充值：即mvp.payment.MoneyRechargePresenter，方法用界面调用的名字。
 */
public class MoneyRechargePresenter extends wxsh.cardmanager.mvp.payment.MoneyRechargePresenter {

    public MoneyRechargePresenter(MoneyRechargeView view) {
        super(view);
    }

    public void loadConfig() {
        registerWxApp();
    }

    /**
     * 备用金余额和可选金额。
     */
    public void loadProductInfo() {
        loadPrepayInfo();
    }

    public void createRechargeOrder(String money) {
        createOrderByMoney(money);
    }

    public void requestAlipayOrder(String orderId, String money) {
        requestOrderString(orderId, money);
    }

    public void requestWechatOrder(String orderId, String money) {
        requestWeChatPay(orderId, money);
    }

    /**
     * The three Alipay result strings go to reportPayResult in the same order they arrive.
     */
    public void confirmAlipayResult(PaymentProductInfoEntity productInfo, String status, String memo, String result) {
        reportPayResult(productInfo, status, memo, result);
    }

    /**
     * Despite its name, this forwards to the inherited cancelPayment with the pay type and both
     * order ids.
     */
    public void submitPayResult(String payType, String orderId, String payOrderId) {
        cancelPayment(payType, orderId, payOrderId);
    }

    public void renewAlly(String fstoreId, String renewFeeQty) {
        queryRenewFee(fstoreId, renewFeeQty);
    }

    /**
     * Same as renewAlly, but it goes through confirmRenewFee and also carries the message id.
     */
    public void renewAllyByMessage(String fstoreId, String renewFeeQty, String messageId) {
        confirmRenewFee(fstoreId, renewFeeQty, messageId);
    }

    public void queryPayResult() {
        confirmPrepay();
    }
}
