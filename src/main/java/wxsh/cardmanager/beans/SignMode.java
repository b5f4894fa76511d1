/*
 * Holds an id, which can be set but not read, and a name, which can be both set and read.
 */
package wxsh.cardmanager.beans;

public class SignMode {
	private long id;
	private String name;

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
