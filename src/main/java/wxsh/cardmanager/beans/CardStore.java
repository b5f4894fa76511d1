/*
 * Wraps a single Store in a field named Store, after its type.
 */
package wxsh.cardmanager.beans;

public class CardStore {
	private Store Store;

	public Store getStore() {
		return Store;
	}
}
