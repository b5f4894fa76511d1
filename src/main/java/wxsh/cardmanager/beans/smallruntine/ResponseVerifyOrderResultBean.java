package wxsh.cardmanager.beans.smallruntine;

import wxsh.cardmanager.beans.Order;

/**
 * Data of /WxSP/VerificationOrder: the order whose pickup code was written off.
 */
public class ResponseVerifyOrderResultBean {
	private Order Order;

	public Order getOrder() {
		return Order;
	}
}
