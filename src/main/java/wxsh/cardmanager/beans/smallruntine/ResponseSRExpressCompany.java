/*
 * Read-only courier entry with a numeric id and a name.
 */
package wxsh.cardmanager.beans.smallruntine;

public class ResponseSRExpressCompany {
	private long id;
	private String name;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
