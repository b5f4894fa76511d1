/*
 * Read-only price entry for one province and city; head_price is a double and reads 0.0 when never
 * set.
 */
package wxsh.cardmanager.beans.expressmodel;

public class ExpressModelAreas {
	private String province;
	private String city;
	private double head_price;

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public double getHead_price() {
		return head_price;
	}
}
