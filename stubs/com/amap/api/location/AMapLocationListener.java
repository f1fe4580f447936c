// A small stand-in for AMap's interface of that name (the AMap location SDK 1.x is not served). As in that SDK it
// extends Android's LocationListener (callers override both onLocationChanged forms); fixes arrive as AMapLocation.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
