// Stand-in for the Baidu Map search SDK (served by no registry); geocoding needs Baidu's service: the position found for an address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class GeoCodeResult {

	private LatLng mLocation;

	public LatLng getLocation() {
		return mLocation;
	}
}
