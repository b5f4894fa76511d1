/*
 * Receives the PK list or an error text from AllyPkPresenter.
 */
package wxsh.cardmanager.mvp.alliance;

import java.util.List;

import wxsh.cardmanager.beans.alliance.AllyPkBean;
import wxsh.cardmanager.mvp.BaseView;

public interface AllyPkView extends BaseView {

    void showError(String msg);

    void showPkList(List<AllyPkBean> data);
}
