// A small stand-in for AMap's class of that name (the AMap SDK is not served): where the camera looks.
package com.amap.api.maps.model;

public class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
