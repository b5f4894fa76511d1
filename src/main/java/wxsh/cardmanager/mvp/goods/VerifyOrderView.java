/*
 * Receives a verification result or an error message from VerifyOrderPresenter.
 */
package wxsh.cardmanager.mvp.goods;

import wxsh.cardmanager.beans.smallruntine.ResponseVerifyOrderResultBean;

public interface VerifyOrderView {
    void showVerifyResult(ResponseVerifyOrderResultBean bean);
    void showError(String errMsg);
}
