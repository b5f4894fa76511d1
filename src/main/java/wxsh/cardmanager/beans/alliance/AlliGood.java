/*
 * Holds a float price that can be set but not read here.
 */
package wxsh.cardmanager.beans.alliance;

public class AlliGood {
	private float price;

	public void setPrice(float price) {
		this.price = price;
	}
}
