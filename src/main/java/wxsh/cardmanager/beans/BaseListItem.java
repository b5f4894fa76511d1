/*
 * A mutable list entry with a numeric id, a name and a separate str_id. str_id is independent of
 * id, so setting one leaves the other unchanged.
 */
package wxsh.cardmanager.beans;

public class BaseListItem {
	private long id;
	private String name;
	private String str_id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStr_id() {
		return str_id;
	}

	public void setStr_id(String str_id) {
		this.str_id = str_id;
	}
}
