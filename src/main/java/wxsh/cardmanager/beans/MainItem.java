/*
 * Holds a module_link and a bdcode string, both read-only.
 */
package wxsh.cardmanager.beans;

public class MainItem {
	private String module_link;
	private String bdcode;

	public String getModule_link() {
		return module_link;
	}

	public String getBdcode() {
		return bdcode;
	}
}
