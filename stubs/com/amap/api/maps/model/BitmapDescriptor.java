// A small stand-in for AMap's class of that name (the AMap SDK is not served): keeps the drawable a marker shows.
package com.amap.api.maps.model;

public class BitmapDescriptor {

	private final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}
}
