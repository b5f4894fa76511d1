/*
 * Screen callbacks for the payment center: show payment types, given as the whole parsed Data and
 * as its types list, show the prepaid balance, or show an error.
 */
package wxsh.cardmanager.mvp.payment;

import java.util.ArrayList;

import wxsh.cardmanager.beans.industry.PaymentCenterTypesEntity;
import wxsh.cardmanager.beans.industry.PaymentTypeItemEntity;
import wxsh.cardmanager.mvp.BaseView;

public interface PaymentCenterView extends BaseView {
    void showPaymentTypes(PaymentCenterTypesEntity<ArrayList<PaymentTypeItemEntity>> Data, ArrayList<PaymentTypeItemEntity> data);
    void showError(String errorMsg);
    void showBalance(double endMoney);
}
