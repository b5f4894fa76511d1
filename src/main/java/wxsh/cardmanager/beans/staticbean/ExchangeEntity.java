/*
 * Wraps a single exchange payload of caller-chosen type E.
 */
package wxsh.cardmanager.beans.staticbean;

public class ExchangeEntity<E> {
	private E Exchange;

	public E getExchange() {
		return Exchange;
	}

	public void setExchange(E exchange) {
		Exchange = exchange;
	}
}
