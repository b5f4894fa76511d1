/*
 * Adds to PageEntity an exchange list payload of type E.
 */
package wxsh.cardmanager.beans.staticbean;

public class ExchangesEntity<E> extends PageEntity {
	private E Exchanges;

	public E getExchanges() {
		return Exchanges;
	}

	public void setExchanges(E exchanges) {
		Exchanges = exchanges;
	}
}
