/*
 * Exposes the auto-renewal switch load and save under the screen's names; each forwards to the
 * inherited method, passing the switch list unchanged.
 */
package wxsh.cardmanager.mvp.presenter.paymentcenter;

import java.util.ArrayList;

/**
 * 自动续费开关：即mvp.payment.AutoRenewFeePresenter，方法用界面调用的名字。
 */
public class AutoRenewFeePresenter extends wxsh.cardmanager.mvp.payment.AutoRenewFeePresenter {

    public AutoRenewFeePresenter(AutoRenewFeeView view) {
        super(view);
    }

    public void loadAutoRenewFees() {
        loadSwitches();
    }

    public void saveAutoRenewFees(ArrayList<Boolean> switches) {
        saveSwitches(switches);
    }
}
