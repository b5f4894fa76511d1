/*
 * Read-only pair of store_id and content strings.
 */
package wxsh.cardmanager.beans.alliance;

public class AllyMessage {
	private String store_id;
	private String content;

	public String getStore_id() {
		return store_id;
	}

	public String getContent() {
		return content;
	}
}
