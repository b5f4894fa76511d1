/*
 * Wraps one string value in a public field that is set by the constructor.
 */
package wxsh.cardmanager.beans.alliance;

public class Cell {
	public String value;

	public Cell(String value) {
		this.value = value;
	}
}
