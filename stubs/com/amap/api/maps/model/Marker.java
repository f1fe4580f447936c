// A small stand-in for AMap's class of that name (the AMap SDK is not served): a marker added to an AMap.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {

	private final AMap map;
	private final MarkerOptions options;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public String getTitle() {
		return options.getTitle();
	}

	public String getSnippet() {
		return options.getSnippet();
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	/** Shows the map's InfoWindowAdapter view for this marker (a marker with neither title nor snippet has none). */
	public void showInfoWindow() {
		map.showInfoWindow(this);
	}
}
