/*
 * Stand-in for the Baidu location SDK: the location client. Instead of Baidu's positioning service,
 * start() takes the newest last known location of all of Android's LocationManager providers and,
 * when the option asks for an address, looks up its address and city with Android's Geocoder. The
 * result (null when there is no last known location) is delivered to the registered listeners on
 * the main thread, once per start(); stop() cancels a delivery that has not happened yet.
 */
package com.baidu.location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class LocationClient {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		final BDLocation result = locate();
		mainHandler.postAtTime(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(result);
				}
			}
		}, this, SystemClock.uptimeMillis());
	}

	public void stop() {
		mainHandler.removeCallbacksAndMessages(this);
	}

	private BDLocation locate() {
		Location newest = lastKnownLocation();
		if (newest == null) {
			return null;
		}
		BDLocation result = new BDLocation();
		result.latitude = newest.getLatitude();
		result.longitude = newest.getLongitude();
		if (option.isNeedAddress) {
			lookUpAddress(result);
		}
		return result;
	}

	/** The newest last known location over all providers (gps, network, passive, ...), or null. */
	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		for (String provider : manager.getAllProviders()) {
			try {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			} catch (SecurityException e) {
				// no permission for this provider: it offers nothing
			}
		}
		return newest;
	}

	/** Fills address and city from the Geocoder; on failure they stay null. */
	@SuppressWarnings("deprecation")
	private void lookUpAddress(BDLocation result) {
		List<Address> addresses;
		try {
			addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(result.latitude,
					result.longitude, 1);
		} catch (IOException e) {
			return;
		} catch (IllegalArgumentException e) {
			return;
		}
		if (addresses == null || addresses.isEmpty()) {
			return;
		}
		Address address = addresses.get(0);
		result.city = address.getLocality();
		if (address.getMaxAddressLineIndex() >= 0) {
			result.addrStr = address.getAddressLine(0);
		} else {
			StringBuilder sb = new StringBuilder();
			String[] parts = { address.getAdminArea(), address.getLocality(), address.getSubLocality(),
					address.getThoroughfare(), address.getSubThoroughfare() };
			for (String part : parts) {
				if (part != null && sb.indexOf(part) < 0) { // a city that is also the province appears once
					sb.append(part);
				}
			}
			result.addrStr = sb.length() == 0 ? null : sb.toString();
		}
	}
}
