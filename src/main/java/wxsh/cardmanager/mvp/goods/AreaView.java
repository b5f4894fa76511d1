/*
 * Callbacks through which AreaPresenter delivers a province list or a logistics template, each
 * with its own error method.
 */
package wxsh.cardmanager.mvp.goods;

import java.util.List;

import wxsh.cardmanager.beans.expressmodel.ExpressModelBean;
import wxsh.cardmanager.view.city.Province;

public interface AreaView {

    void showProvinces(List<Province> provinces);

    void showExpressModel(ExpressModelBean bean);

    void showAreaError(String err);

    void showExpressModelError(String err);
}
