/*
 * Holds three values of one shared type T; nothing in the class assigns them.
 */
package wxsh.cardmanager.beans;

public class OrderCheck<T> {
	private T Tickets;
	private T VipPoint;
	private T VipRedPacket;

	public T getTickets() {
		return Tickets;
	}

	public T getVipPoint() {
		return VipPoint;
	}

	public T getVipRedPacket() {
		return VipRedPacket;
	}
}
