// Stand-in for the Baidu Map search SDK (served by no registry); geocoding needs Baidu's service: requests are accepted and no result ever arrives.
package com.baidu.mapapi.search.geocode;

public class GeoCoder {

	private OnGetGeoCoderResultListener mListener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		return option != null;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		return option != null;
	}

	public void destroy() {
		mListener = null;
	}
}
