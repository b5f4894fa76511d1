/*
 * Adds to BaseEntity a single data payload of caller-chosen type T.
 */
package wxsh.cardmanager.beans.staticbean;

public class DataEntity<T> extends BaseEntity {
	private T Data;

	public T getData() {
		return Data;
	}

	public void setData(T Data) {
		this.Data = Data;
	}
}
