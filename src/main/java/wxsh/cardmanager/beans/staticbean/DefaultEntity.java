/*
 * Holds one order ID string from a response.
 */
package wxsh.cardmanager.beans.staticbean;

public class DefaultEntity {

	private String OrderID;

	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderID) {
		OrderID = orderID;
	}
}
