/*
 * Read-only record of an id, title, content and an int add_time.
 */
package wxsh.cardmanager.beans;

public class PushMsgs {
	private long id;
	private String title;
	private String content;
	private int add_time;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getAdd_time() {
		return add_time;
	}
}
