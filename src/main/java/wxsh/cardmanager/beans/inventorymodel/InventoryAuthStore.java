/*
 * Holds one store's numeric id, with a getter and a setter.
 */
package wxsh.cardmanager.beans.inventorymodel;

public class InventoryAuthStore {
	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
