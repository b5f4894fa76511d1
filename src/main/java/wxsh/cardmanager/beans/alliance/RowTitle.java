/*
 * Holds a single title text in a public mutable field that the constructor sets.
 */
package wxsh.cardmanager.beans.alliance;

public class RowTitle {
	public String name;

	public RowTitle(String name) {
		this.name = name;
	}
}
