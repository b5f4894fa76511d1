/*
 * Receives either the loaded template or an error message from ExpressModelPresenter.
 */
package wxsh.cardmanager.mvp.goods;

import wxsh.cardmanager.beans.expressmodel.ExpressModelBean;

public interface ExpressModelView {

    void showExpressModel(ExpressModelBean bean);

    void showError(String err);
}
