/*
 * Stand-in for the Baidu location SDK: the options of a LocationClient. The stand-in only acts on
 * setIsNeedAddress (look the address up with Android's Geocoder); the mode and coordinate type are
 * kept but change nothing, since the location comes as-is from Android's LocationManager.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	String coorType;
	boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
