/*
 * Read-only pair of string fields, type_id and type_name.
 */
package wxsh.cardmanager.beans;

public class ProChannel {
	private String type_id;
	private String type_name;

	public String getType_id() {
		return type_id;
	}

	public String getType_name() {
		return type_name;
	}
}
