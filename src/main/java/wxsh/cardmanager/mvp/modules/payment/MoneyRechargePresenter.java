/*
 * Extends the base payment presenter with a reserve-fund balance query and names its other
 * operations for the service purchase screen. Every method except loadBalance forwards its
 * arguments unchanged to one inherited method. loadBalance checks the network first, then sends a
 * GET and parses a prepay entity.
 */
package wxsh.cardmanager.mvp.modules.payment;

import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.beans.industry.PaymentBackupMoneyPrepayEntity;
import wxsh.cardmanager.beans.industry.PaymentProductInfoEntity;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ApiClient;
import wxsh.cardmanager.http.client.RequestParams;

/**
 * 购买服务：即mvp.payment.MoneyRechargePresenter，另加备用金余额查询。
 */
public class MoneyRechargePresenter extends wxsh.cardmanager.mvp.payment.MoneyRechargePresenter {

    public MoneyRechargePresenter(MoneyRechargeView view) {
        super(view);
    }

    /**
     * 备用金余额，交给onMoneyLoaded。
     */
    public void loadBalance() {
        // Without a network the request is not sent and the view is told directly, if one is held.
        if (!isNetworkConnected()) {
            if (view != null) view.showNetworkUnavailable();
            return;
        }
        // The balance query sends no parameters of its own.
        httpClient.get(ApiClient.getInstance().getPrepay(), new RequestParams(),
                new DataCallback<PaymentBackupMoneyPrepayEntity>(new TypeToken<DataEntity<PaymentBackupMoneyPrepayEntity>>() {
                }.getType()) {
                    // The balance is the entity's getEndmoney value. The cast holds because the
                    // constructor accepts only this package's MoneyRechargeView.
                    @Override
                    protected void onData(PaymentBackupMoneyPrepayEntity data) {
                        ((MoneyRechargeView) view).onMoneyLoaded(data.getEndmoney());
                    }

                    @Override
                    protected void onError(String msg) {
                        // Through this package's view, the error ends up in showPayFailure.
                        view.showError(msg);
                    }
                });
    }

    public void requestProducts(String type) {
        // Product info is loaded for the given type, whereas requestAllyProducts loads the
        // reserve-fund amounts without a type.
        loadProductInfo(type);
    }

    /**
     * 商业联盟功能费：备用金余额和可选金额。
     */
    public void requestAllyProducts() {
        loadPrepayInfo();
    }

    public void createOrder(String goodsId) {
        createOrderByGoodId(goodsId);
    }

    public void createAllyOrder(String money) {
        createOrderByMoney(money);
    }

    public void requestAlipayOrder(String orderId, String money) {
        requestOrderString(orderId, money);
    }

    public void requestWechatOrder(String orderId, String money) {
        requestWeChatPay(orderId, money);
    }

    public void submitAlipayResult(PaymentProductInfoEntity productInfo, String resultCode, String resultInfo, String resultStatus) {
        reportPayResult(productInfo, resultCode, resultInfo, resultStatus);
    }

    /**
     * The ally payment submission forwards to the inherited cancelPayment with the pay type and
     * both order ids.
     */
    public void submitAllyPayment(String payType, String orderId, String payOrderId) {
        cancelPayment(payType, orderId, payOrderId);
    }

    public void checkPayResult() {
        confirmPrepay();
    }
}
