/*
 * Screen contract for DealRecordDetailPresenter: one method for a loaded order detail, one for any
 * error.
 */
package wxsh.cardmanager.mvp.payment;

import wxsh.cardmanager.beans.dealrecord.DealRecordDetailBean;
import wxsh.cardmanager.mvp.BaseView;

/**
 * 支付管理View
 */
public interface DealRecordDetailView extends BaseView {
    void showError(String error);
    void showDealRecordDetail(DealRecordDetailBean data);
}
