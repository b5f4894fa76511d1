package wxsh.cardmanager.beans.smallruntine;

import java.util.List;

import wxsh.cardmanager.beans.Order;

/**
 * Data of /WxSP/GetOrderItemsByOrderID: the goods of one mini-program order.
 */
public class ResponseSROrderItemBean {
	private List<Order.Item> Items;

	public List<Order.Item> getItems() {
		return Items;
	}
}
