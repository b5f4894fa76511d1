// Stand-in for the Baidu Location SDK (served by no registry); positioning can't run here: the options of a LocationClient.
package com.baidu.location;

/**
 * These settings are only stored: the LocationClient stub never reads them, unlike the Baidu SDK,
 * where they steer positioning.
 */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	LocationMode mLocationMode = LocationMode.Hight_Accuracy;
	String mAddrType;
	String mCoorType;
	int mScanSpan;
	boolean mIsNeedAddress;
	boolean mOpenGps;
	boolean mLocationNotify;
	boolean mIsNeedLocationDescribe;
	boolean mIsNeedLocationPoiList;
	boolean mIgnoreKillProcess = true;
	boolean mIgnoreCacheException = true;
	boolean mEnableSimulateGps;

	public void setLocationMode(LocationMode mode) {
		mLocationMode = mode;
	}

	public void setAddrType(String addrType) {
		mAddrType = addrType;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setLocationNotify(boolean locationNotify) {
		mLocationNotify = locationNotify;
	}

	public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
		mIsNeedLocationDescribe = isNeedLocationDescribe;
	}

	public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
		mIsNeedLocationPoiList = isNeedLocationPoiList;
	}

	public void setIgnoreKillProcess(boolean ignoreKillProcess) {
		mIgnoreKillProcess = ignoreKillProcess;
	}

	public void SetIgnoreCacheException(boolean ignoreCacheException) {
		mIgnoreCacheException = ignoreCacheException;
	}

	public void setEnableSimulateGps(boolean enableSimulateGps) {
		mEnableSimulateGps = enableSimulateGps;
	}
}
