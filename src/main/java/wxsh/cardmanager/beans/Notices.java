/*
 * A notice with title, content and an add_time held as an int, all read-only.
 */
package wxsh.cardmanager.beans;

public class Notices {
	private String title;
	private String content;
	private int add_time;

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
