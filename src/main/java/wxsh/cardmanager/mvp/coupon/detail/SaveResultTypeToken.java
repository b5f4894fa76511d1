/*
 * Captures DataEntity<Ticket> so Gson can parse the reply TicketPresenter gets after saving a
 * ticket.
 */
package wxsh.cardmanager.mvp.coupon.detail;

import com.google.gson.reflect.TypeToken;

import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.beans.staticbean.DataEntity;

public final class SaveResultTypeToken extends TypeToken<DataEntity<Ticket>> {
    SaveResultTypeToken() {
    }
}
