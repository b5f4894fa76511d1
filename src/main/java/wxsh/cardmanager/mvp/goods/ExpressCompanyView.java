/*
 * Callbacks for ExpressCompanyPresenter: one success and error pair for loading companies, and
 * another for submitting a shipment.
 */
package wxsh.cardmanager.mvp.goods;

import java.util.List;

import wxsh.cardmanager.beans.smallruntine.ResponseSRExpressCompany;

public interface ExpressCompanyView {

    void showExpressCompanies(List<ResponseSRExpressCompany> list);
    void showLoadError(String errMsg);
    void showSubmitSuccess();
    void showSubmitError(String errMsg);

}
