package wxsh.cardmanager.beans.smallruntine;

import java.util.List;

import wxsh.cardmanager.beans.Order;
import wxsh.cardmanager.beans.staticbean.PageEntity;

/**
 * Data of /WxSP/GetOrdersByTime: one page of mini-program orders.
 */
public class ResponseSROrderBean extends PageEntity {
	private List<Order> Orders;

	public List<Order> getOrders() {
		return Orders;
	}
}
