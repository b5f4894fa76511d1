/*
 * Generic holder whose single Recharges field takes whatever type the user binds to T.
 */
package wxsh.cardmanager.beans;

public class BaseCoupon<T> {
	private T Recharges;

	public T getRecharges() {
		return Recharges;
	}
}
