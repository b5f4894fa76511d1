/*
 * Receives the coupon list or an error text from AllyCouponPresenter.
 */
package wxsh.cardmanager.mvp.alliance;

import java.util.List;

import wxsh.cardmanager.beans.alliance.AlliCouponBean;
import wxsh.cardmanager.mvp.BaseView;

public interface AllyCouponView extends BaseView {

    void showError(String msg);


    void showCoupons(List<AlliCouponBean> data);

}
