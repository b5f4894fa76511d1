/*
 * A district leaf with a name and a zipcode, both write-only.
 */
package wxsh.cardmanager.beans;

public class DistrictModel {
	private String name;
	private String zipcode;

	public void setName(String name) {
		this.name = name;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
}
