// A small stand-in for AMap's class of that name (the AMap SDK is not served): a latitude/longitude pair.
package com.amap.api.maps.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
