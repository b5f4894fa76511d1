package wxsh.cardmanager.beans;

import java.util.List;

/**
 * Data of /Discount/GetVipAddressList: a member's delivery addresses.
 */
public class AddressResult {
	private List<Address> AddressList;

	public List<Address> getAddressList() {
		return AddressList;
	}
}
