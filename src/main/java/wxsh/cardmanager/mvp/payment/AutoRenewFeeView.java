/*
 * Screen callbacks for the renewal-fee switches: show the five-entry list, report an error,
 * confirm a save.
 */
package wxsh.cardmanager.mvp.payment;

import java.util.ArrayList;

import wxsh.cardmanager.mvp.BaseView;

public interface AutoRenewFeeView extends BaseView {
    void showSwitches(ArrayList<Boolean> switches);
    void showError(String msg);
    void onSwitchesSaved();
}
