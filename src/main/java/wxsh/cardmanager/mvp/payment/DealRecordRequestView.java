/*
 * Screen contract for DealRecordRequestPresenter; both of its loads report to these same two
 * methods.
 */
package wxsh.cardmanager.mvp.payment;

import wxsh.cardmanager.beans.dealrecord.DealRecordRequestBean;
import wxsh.cardmanager.mvp.BaseView;

/**
 * 支付管理View
 */
public interface DealRecordRequestView extends BaseView {
    void showError(String error);

    void showDealRecordRequests(DealRecordRequestBean beans);
}
