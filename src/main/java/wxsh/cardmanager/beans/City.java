/*
 * A numeric area code paired with its area name, both read-only.
 */
package wxsh.cardmanager.beans;

public class City {
	private int areano;
	private String areaname;

	public int getAreano() {
		return areano;
	}

	public String getAreaname() {
		return areaname;
	}
}
