// A small stand-in for AMap's class of that name (the AMap location SDK 1.x is not served): an Android Location
// whose extras Bundle carries "citycode", "city" and "desc".
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {

	public AMapLocation(Location location) {
		super(location);
	}

	public String getCityCode() {
		Bundle extras = getExtras();
		return extras == null ? null : extras.getString("citycode");
	}

	public String getCity() {
		Bundle extras = getExtras();
		return extras == null ? null : extras.getString("city");
	}
}
