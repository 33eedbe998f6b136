/*
 * Stand-in for the Baidu location SDK: one location result. Instead of Baidu's positioning it holds
 * the device's last known location (Android LocationManager) and, when an address was asked for,
 * the address and city Android's Geocoder gave for it (null when the Geocoder found none).
 */
package com.baidu.location;

public class BDLocation {

	double latitude;
	double longitude;
	String addrStr;
	String city;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The full address, or null when none was asked for or found. */
	public String getAddrStr() {
		return addrStr;
	}

	/** The city, or null when none was asked for or found. */
	public String getCity() {
		return city;
	}
}
