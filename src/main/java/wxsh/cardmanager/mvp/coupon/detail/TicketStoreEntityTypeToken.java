/*
 * Captures DataEntity<TicketEntity<Ticket>> so Gson can build the nested ticket when
 * TicketStorePresenter loads ticket details.
 */
package wxsh.cardmanager.mvp.coupon.detail;

import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.TicketEntity;

public final class TicketStoreEntityTypeToken extends TypeToken<DataEntity<TicketEntity<Ticket>>> {
    TicketStoreEntityTypeToken() {
    }
}
