/*
 * An int id paired with a content string, both read-only.
 */
package wxsh.cardmanager.beans;

public class BaseItemPhrase {
	private int id;
	private String content;

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}
}
