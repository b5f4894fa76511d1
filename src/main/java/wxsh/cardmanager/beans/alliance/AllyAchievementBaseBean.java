/*
 * Serializable wrapper around a list of AllyTicket entries.
 */
package wxsh.cardmanager.beans.alliance;

import java.io.Serializable;
import java.util.List;

public class AllyAchievementBaseBean implements Serializable {
	private List<AllyTicket> Tickets;

	public List<AllyTicket> getTickets() {
		return Tickets;
	}
}
