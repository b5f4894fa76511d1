/*
 * Holds a single read-only group_name.
 */
package wxsh.cardmanager.beans;

public class Group {
	private String group_name;

	public String getGroup_name() {
		return group_name;
	}
}
