/*
 * Pairs two values of type T with a String held in H5Detail; all three are read-only.
 */
package wxsh.cardmanager.beans;

public class OrderCheckVip<T> {
	private T Order;
	private T Vip;
	private String H5Detail;

	public T getOrder() {
		return Order;
	}

	public T getVip() {
		return Vip;
	}

	public String getH5Detail() {
		return H5Detail;
	}
}
