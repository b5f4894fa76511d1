/*
 * Receives one page of orders or an error message from OrderListPresenter.
 */
package wxsh.cardmanager.mvp.goods;

import wxsh.cardmanager.beans.smallruntine.ResponseSROrderBean;

public interface OrderListView {

    void showOrderList(ResponseSROrderBean bean);
    void showError(String errMsg);
}
