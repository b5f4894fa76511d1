/*
 * Extends PageEntity with three slots of one caller-chosen type T and a store name string, each
 * read and written directly.
 */
package wxsh.cardmanager.beans.staticbean;

/**
 * 
 * @ClassName: TicketEntity
 * @Description: 包         装类   礼 券 通 用
 * 
 * @param <T>
 */
public class TicketEntity<T> extends PageEntity {
	/**
	 * Tickets, Ticket and VipTickets share T, so one type argument must suit whichever of them a
	 * caller fills.
	 */
	private T Tickets;
	private T Ticket;
	private T VipTickets;
	private String store_name;

	public T getTickets() {
		return Tickets;
	}

	public void setTickets(T tickets) {
		Tickets = tickets;
	}

	public T getTicket() {
		return Ticket;
	}

	public void setTicket(T ticket) {
		Ticket = ticket;
	}

	public T getVipTickets() {
		return VipTickets;
	}

	public void setVipTickets(T vipTickets) {
		VipTickets = vipTickets;
	}
	public String getStore_name() {
		return store_name;
	}

}
