// A small stand-in for AMap's class of that name (the AMap location SDK 1.x is not served). It hands on to
// Android's LocationManager: AMap's provider "lbs" is Android's network provider, and each Location that
// arrives reaches the AMapLocationListener as an AMapLocation on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

public class LocationManagerProxy {

	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final HashMap<AMapLocationListener, LocationListener> listeners =
			new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * Delivers the last known location of the provider if there is one (posted to the main thread); otherwise
	 * registers for updates every minTime ms / minDistance m.
	 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		removeUpdates(listener);
		String androidProvider = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		final LocationListener relay = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(new AMapLocation(location));
			}
		};
		listeners.put(listener, relay);
		final Location last = locationManager.getLastKnownLocation(androidProvider);
		if (last != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Not after removeUpdates.
					if (listeners.get(listener) == relay) {
						relay.onLocationChanged(last);
					}
				}
			});
		} else {
			locationManager.requestLocationUpdates(androidProvider, minTime, minDistance, relay,
					Looper.getMainLooper());
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener relay = listeners.remove(listener);
		if (relay != null) {
			locationManager.removeUpdates(relay);
		}
	}

	/** Ends every request (the SDK's own spelling). */
	public void destory() {
		for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(listeners.keySet())) {
			removeUpdates(listener);
		}
	}
}
