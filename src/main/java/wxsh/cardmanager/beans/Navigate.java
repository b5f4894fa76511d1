/*
 * Holds one name with a getter and setter pair.
 */
package wxsh.cardmanager.beans;

public class Navigate {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
