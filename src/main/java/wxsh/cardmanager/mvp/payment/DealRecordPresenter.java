/*
 * Binds a DealRecordView at construction; it sends no requests of its own.
 */
package wxsh.cardmanager.mvp.payment;

import wxsh.cardmanager.mvp.BasePresenter;

/**
 * 支付管理Presenter
 */
public class DealRecordPresenter extends BasePresenter<DealRecordView> {

    public DealRecordPresenter(DealRecordView view) {
        attachView(view);
    }
}
