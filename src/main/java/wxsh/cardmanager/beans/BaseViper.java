/*
 * Holds a ticket list, a point count and two money figures, money_percent and MayUseMoney, each
 * exposed only through a getter.
 */
package wxsh.cardmanager.beans;

import java.util.List;

public class BaseViper {
	private List<Ticket> Tickets;
	private double money_percent;
	private int point;
	private double MayUseMoney;

	public List<Ticket> getTickets() {
		return Tickets;
	}

	public double getMoney_percent() {
		return money_percent;
	}

	public int getPoint() {
		return point;
	}

	public double getMayUseMoney() {
		return MayUseMoney;
	}
}
