/*
 * Callbacks TicketPresenter makes after it loads, saves or extends a ticket, or when a request
 * fails.
 */
package wxsh.cardmanager.mvp.coupon.detail;

import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.mvp.BaseView;

public interface TicketView extends BaseView {
    void showTicket(Ticket ticket);

    void onTicketExtended(long ticketId);

    void onTicketSaved(long ticketId);

    void showError(String msg);

}
