/*
 * Holds one delivery address of a member: province, city, area and street, then the consignee and
 * a phone. Every field is private and has only a getter, so nothing in the class changes its
 * values.
 */
package wxsh.cardmanager.beans;

public class Address {
	private long id;
	private long member_id;
	private String province;
	private String city;
	private String area;
	private String street;
	private String consignee;
	private String phone;

	public long getId() {
		return id;
	}

	public long getMember_id() {
		return member_id;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}

	public String getStreet() {
		return street;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getPhone() {
		return phone;
	}
}
