/*
 * Stand-in for the Baidu location SDK: the geofence client. The app only creates it, so the
 * stand-in does nothing.
 */
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {

	public GeofenceClient(Context context) {
	}
}
