/*
 * Wraps one title string in a public field that is set by the constructor.
 */
package wxsh.cardmanager.beans.alliance;

public class ColumnTitle {
	public String title;

	public ColumnTitle(String title) {
		this.title = title;
	}
}
