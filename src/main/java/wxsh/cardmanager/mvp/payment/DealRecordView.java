package wxsh.cardmanager.mvp.payment;

import wxsh.cardmanager.mvp.BaseView;

/**
 * 支付管理View
 */
public interface DealRecordView extends BaseView {
}
