/*
 * Stand-in for the Baidu location SDK: the listener LocationClient calls with each result.
 * The stand-in calls it on the main thread, once per LocationClient.start(), with null when the
 * device has no last known location.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
