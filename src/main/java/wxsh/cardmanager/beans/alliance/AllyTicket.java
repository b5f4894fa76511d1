/*
 * Serializable read-only ticket record with a name and three int counters: count, received and
 * used.
 */
package wxsh.cardmanager.beans.alliance;

import java.io.Serializable;

public class AllyTicket implements Serializable {
	private String name;
	private int count;
	private int received;
	private int used;

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public int getReceived() {
		return received;
	}

	public int getUsed() {
		return used;
	}
}
