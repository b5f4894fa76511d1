/*
 * Serializable read-only pair of fstore_id and fstore_name. AllyPkBean extends it.
 */
package wxsh.cardmanager.beans.alliance;

import java.io.Serializable;

public class AlliShop implements Serializable {
	private String fstore_id;
	private String fstore_name;

	public String getFstore_id() {
		return fstore_id;
	}

	public String getFstore_name() {
		return fstore_name;
	}
}
