/*
 * Callbacks TicketStorePresenter makes with a loaded ticket, an error, or a finished store update.
 */
package wxsh.cardmanager.mvp.coupon.detail;

import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.mvp.BaseView;

public interface TicketStoreView extends BaseView {
    void showTicket(Ticket ticket);

    void showError(String msg);

    void onSuccess();
}
