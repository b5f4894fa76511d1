/*
 * Receives the loaded order items or an error message from OrderItemPresenter.
 */
package wxsh.cardmanager.mvp.goods;

import wxsh.cardmanager.beans.smallruntine.ResponseSROrderItemBean;

public interface OrderItemView {
    void showOrderItem(ResponseSROrderItemBean bean);
    void showError(String errMsg);
}
