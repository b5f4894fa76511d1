/*
 * Holds one order_str string; the class neither builds nor parses it.
 */
package wxsh.cardmanager.beans;

public class OpenStoreOrderInfo {
	private String order_str;

	public String getOrder_str() {
		return order_str;
	}
}
