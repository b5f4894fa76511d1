/*
 * Read-only message record of five fields. type is a string, while showType is an int.
 */
package wxsh.cardmanager.beans.alliance;

public class AllianceNewMessageBean {
	private String id;
	private String fstore_id;
	private String type;
	private int showType;
	private String content;

	public String getId() {
		return id;
	}

	public String getFstore_id() {
		return fstore_id;
	}

	public String getType() {
		return type;
	}

	public int getShowType() {
		return showType;
	}

	public String getContent() {
		return content;
	}
}
