/*
 * Read-only item holding a single string id.
 */
package wxsh.cardmanager.beans.industry;

public class PaymentTypeItemEntity {
	private String id;

	public String getId() {
		return id;
	}
}
