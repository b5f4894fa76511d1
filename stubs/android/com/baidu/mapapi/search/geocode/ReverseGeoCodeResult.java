// Stand-in for the Baidu Map search SDK (served by no registry); geocoding needs Baidu's service: the address found for a position.
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {

	public static class AddressComponent {
		public String city;
	}

	private String mAddress;
	private final AddressComponent mAddressDetail = new AddressComponent();

	public String getAddress() {
		return mAddress;
	}

	public AddressComponent getAddressDetail() {
		return mAddressDetail;
	}
}
