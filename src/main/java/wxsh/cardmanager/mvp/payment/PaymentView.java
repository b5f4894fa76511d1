/*
 * Callbacks PaymentPresenter uses to push package info, order ids, payment signing output, result
 * and confirmation outcomes, and error or message text to the screen.
 */
package wxsh.cardmanager.mvp.payment;

import wxsh.cardmanager.beans.industry.PackageInfoAndRenewInfo;
import wxsh.cardmanager.mvp.BaseView;

public interface PaymentView extends BaseView {

    void showPackageInfo(PackageInfoAndRenewInfo task);

    void showError(String errorMsg);

    void onOrderCreated(String orderId);

    void showMessage(String Message);

    void showAliOrder(String order);

    void onWeChatPayResult(String result);

    void onConfirmFailed(String msg);

    void onPaymentConfirmed();

    void onWeChatPrepayId(String prepayId);
}
