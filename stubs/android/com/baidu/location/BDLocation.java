// Stand-in for the Baidu Location SDK (served by no registry); positioning can't run here: a location fix.
package com.baidu.location;

public class BDLocation {

	private double mLatitude;
	private double mLongitude;
	private float mRadius;
	private String mCity;
	private String mAddrStr;

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}

	public float getRadius() {
		return mRadius;
	}

	public String getCity() {
		return mCity;
	}

	public String getAddrStr() {
		return mAddrStr;
	}
}
