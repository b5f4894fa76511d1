/*
 * Pairs a name with a selected flag; both can only be read.
 */
package wxsh.cardmanager.beans;

public class AlliTypeSelectBean {
	private String name;
	private boolean selected;

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}
}
