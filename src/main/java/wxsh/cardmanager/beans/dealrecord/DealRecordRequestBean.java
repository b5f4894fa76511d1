/*
 * BaseEntity envelope plus an order list, which stays null unless filled reflectively.
 */
package wxsh.cardmanager.beans.dealrecord;

import java.util.List;

import wxsh.cardmanager.beans.Order;

public class DealRecordRequestBean extends wxsh.cardmanager.beans.staticbean.BaseEntity {
	private List<Order> Orders;

	public List<Order> getOrders() {
		return Orders;
	}
}
