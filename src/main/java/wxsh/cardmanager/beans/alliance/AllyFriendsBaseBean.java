/*
 * Extends BaseEntity with several lists of friends, goods, messages, tickets and PK entries, plus
 * an unread message count. Every field is read-only.
 */
package wxsh.cardmanager.beans.alliance;

import java.util.List;

public class AllyFriendsBaseBean extends wxsh.cardmanager.beans.staticbean.BaseEntity {
	private List<AllyFriend> Friends;
	private List<AlliGood> Goods;
	private List<AllyMessage> Messages;
	private int noreadmessagecount;
	/**
	 * Tickets holds AlliCouponBean entries, while Mytickets and Ftickets hold AllyTicket entries.
	 */
	private List<AlliCouponBean> Tickets;
	private List<AllyPkBean> PkvipView;
	private List<AllyTicket> Mytickets;
	private List<AllyTicket> Ftickets;

	public List<AllyFriend> getFriends() {
		return Friends;
	}

	public List<AlliGood> getGoods() {
		return Goods;
	}

	public List<AllyMessage> getMessages() {
		return Messages;
	}

	public int getNoreadmessagecount() {
		return noreadmessagecount;
	}

	public List<AlliCouponBean> getTickets() {
		return Tickets;
	}

	public List<AllyPkBean> getPkvipView() {
		return PkvipView;
	}

	public List<AllyTicket> getMytickets() {
		return Mytickets;
	}

	public List<AllyTicket> getFtickets() {
		return Ftickets;
	}
}
