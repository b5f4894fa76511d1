/*
 * Generic wrapper exposing one payload of caller-chosen type T.
 */
package wxsh.cardmanager.beans.staticbean;

public class MainEntity<T> {
	private T Shopitem;

	public T getShopitem() {
		return Shopitem;
	}
}
