/*
 * One module entry holding its type, name and icon strings, all read-only.
 */
package wxsh.cardmanager.beans;

public class CardItem {
	private String module_type;
	private String module_name;
	private String module_icon;

	public String getModule_type() {
		return module_type;
	}

	public String getModule_name() {
		return module_name;
	}

	public String getModule_icon() {
		return module_icon;
	}
}
