/*
 * A class entry whose id is a string, not a number, plus its class_name.
 */
package wxsh.cardmanager.beans;

public class IndustryTypeBean {
	private String id;
	private String class_name;

	public String getId() {
		return id;
	}

	public String getClass_name() {
		return class_name;
	}
}
