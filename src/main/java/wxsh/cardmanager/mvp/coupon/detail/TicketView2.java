/*
 * Receives TicketPresenter2's results: a coupon page with its index and page count, stop or delete
 * success, and error text.
 */
package wxsh.cardmanager.mvp.coupon.detail;

import java.util.ArrayList;

import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.mvp.MvpView;

public interface TicketView2 extends MvpView {


    void onDeleteSuccess();

    void onRemoveSuccess();

    void showError(String response);

    void showTickets(int currentIndex, int pageCount, ArrayList<Ticket>
            tickets);


}
