/*
 * Stand-in for Baidu's location request settings (com.baidu.location.LocationClientOption): keeps
 * the settings; the stand-in LocationClient reads the scan span and whether an address is wanted.
 */
package com.baidu.location;

public class LocationClientOption {

	LocationMode mLocationMode;
	/**
	 * This starts null in this stub, while Baidu's option defaults the coordinate type to gcj02.
	 */
	String mCoorType;
	int mScanSpan;
	boolean mIsNeedAddress;
	boolean mOpenGps;
	boolean mLocationNotify;
	boolean mIsNeedLocationDescribe;
	boolean mIgnoreKillProcess;
	boolean mIgnoreCacheException;
	boolean mEnableSimulateGps;

	public LocationClientOption() {
	}

	public void setLocationMode(LocationMode mode) {
		mLocationMode = mode;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public String getCoorType() {
		return mCoorType;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public int getScanSpan() {
		return mScanSpan;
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

	public void setIgnoreKillProcess(boolean ignoreKillProcess) {
		mIgnoreKillProcess = ignoreKillProcess;
	}

	public void SetIgnoreCacheException(boolean ignoreCacheException) {
		mIgnoreCacheException = ignoreCacheException;
	}

	public void setEnableSimulateGps(boolean enableSimulateGps) {
		mEnableSimulateGps = enableSimulateGps;
	}

	/**
	 * This stub has only one mode, while Baidu's enum also has Battery_Saving and Device_Sensors.
	 */
	public enum LocationMode {
		Hight_Accuracy
	}
}
