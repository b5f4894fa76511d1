/*
 * Captures DataEntity of TicketEntity of a list of Ticket subtypes for Gson; the package-private
 * constructor limits creation to this package.
 */
package wxsh.cardmanager.mvp.alliance;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import wxsh.cardmanager.beans.Ticket;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.beans.staticbean.TicketEntity;

public final class AllyTicketTypeToken extends TypeToken<DataEntity<TicketEntity<List<? extends Ticket>>>> {
    AllyTicketTypeToken() {}
}
