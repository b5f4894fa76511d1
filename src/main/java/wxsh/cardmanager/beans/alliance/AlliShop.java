package wxsh.cardmanager.beans.alliance;

import java.io.Serializable;

public class AlliShop implements Serializable {
	private String fstore_id;

	public String getFstore_id() {
		return fstore_id;
	}
}
