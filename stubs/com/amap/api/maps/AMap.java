// A small stand-in for AMap's class of that name (the AMap SDK is not served): the controller of a MapView.
// It keeps the camera and the markers; each marker is a child view of the MapView that reports a tap to the
// OnMarkerClickListener, and a shown info window is the InfoWindowAdapter's view, also a child of the MapView.
package com.amap.api.maps;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private static final float MAX_ZOOM = 19;

	private final MapView mapView;
	// each marker and its view, in the order added
	private final LinkedHashMap<Marker, View> markers = new LinkedHashMap<Marker, View>();
	// AMap's default camera: Beijing at zoom 10.
	private LatLng target = new LatLng(39.90923, 116.397428);
	private float zoom = 10;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener onMarkerClickListener;
	private View infoWindow;
	private Marker infoWindowMarker;
	// markers that addMarkers(..., true) is to bring into view once the map view has its size
	private List<Marker> fitPending;

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	/** The stand-in draws no traffic layer. */
	public void setTrafficEnabled(boolean enabled) {
	}

	public void moveCamera(CameraUpdate update) {
		fitPending = null;
		target = update.target;
		zoom = update.zoom;
		mapView.requestLayout();
	}

	/** The markers added so far (the stand-in does not check which are inside the view). */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers.keySet());
	}

	private Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(this, options);
		TextView view = new TextView(mapView.getContext());
		view.setText(options.getTitle());
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		if (options.getIcon() != null) {
			view.setCompoundDrawablesWithIntrinsicBounds(0, options.getIcon().getResId(), 0, 0);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// false (or no listener) leaves the map's own handling: show the info window.
				if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
					showInfoWindow(marker);
				}
			}
		});
		markers.put(marker, view);
		mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return marker;
	}

	/** Adds the markers; moveToCenter moves the camera so that all of them are in view. */
	public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
		ArrayList<Marker> added = new ArrayList<Marker>();
		for (MarkerOptions option : options) {
			added.add(addMarker(option));
		}
		if (moveToCenter && !added.isEmpty()) {
			// fitted at the map view's next layout, once it has its size
			fitPending = added;
			mapView.requestLayout();
		}
		return added;
	}

	/** Centres the camera on the pending markers at the largest zoom that keeps them all in a width x height view. */
	private void fitMarkers(int width, int height) {
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (Marker marker : fitPending) {
			minLat = Math.min(minLat, marker.getPosition().latitude);
			maxLat = Math.max(maxLat, marker.getPosition().latitude);
			minLng = Math.min(minLng, marker.getPosition().longitude);
			maxLng = Math.max(maxLng, marker.getPosition().longitude);
		}
		float fit = MAX_ZOOM;
		if (maxLng > minLng) {
			fit = Math.min(fit, zoomFor(width * 0.8, maxLng - minLng));
		}
		if (maxLat > minLat) {
			fit = Math.min(fit, zoomFor(height * 0.8, maxLat - minLat));
		}
		fitPending = null;
		target = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
		zoom = fit;
	}

	/** Removes all markers and the shown info window from the map. */
	public void clear() {
		for (View view : markers.values()) {
			mapView.removeView(view);
		}
		markers.clear();
		if (infoWindow != null) {
			mapView.removeView(infoWindow);
		}
		infoWindow = null;
		infoWindowMarker = null;
		fitPending = null;
	}

	/** Called by Marker.showInfoWindow(): shows the adapter's view for the marker as a child of the map view. */
	public void showInfoWindow(Marker marker) {
		if (marker.getTitle() == null && marker.getSnippet() == null) {
			return;
		}
		View view = null;
		if (infoWindowAdapter != null) {
			view = infoWindowAdapter.getInfoWindow(marker);
			if (view == null) {
				view = infoWindowAdapter.getInfoContents(marker);
			}
		}
		if (infoWindow != null) {
			mapView.removeView(infoWindow);
		}
		infoWindow = view;
		infoWindowMarker = view == null ? null : marker;
		if (view != null) {
			mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/** Places each marker view (its bottom centre on the marker's point) and the info window above its marker. */
	void layoutOverlays(int width, int height) {
		if (fitPending != null && width > 0 && height > 0) {
			fitMarkers(width, height);
		}
		double scale = pixelsPerDegree(zoom);
		for (Marker marker : markers.keySet()) {
			View view = markers.get(marker);
			int x = (int) (width / 2 + (marker.getPosition().longitude - target.longitude) * scale);
			int y = (int) (height / 2 - (marker.getPosition().latitude - target.latitude) * scale);
			int w = view.getMeasuredWidth();
			int h = view.getMeasuredHeight();
			view.layout(x - w / 2, y - h, x - w / 2 + w, y);
			if (marker == infoWindowMarker) {
				int iw = infoWindow.getMeasuredWidth();
				int ih = infoWindow.getMeasuredHeight();
				infoWindow.layout(x - iw / 2, y - h - ih, x - iw / 2 + iw, y - h);
			}
		}
	}

	private static double pixelsPerDegree(float zoom) {
		return 256 * Math.pow(2, zoom) / 360;
	}

	private static float zoomFor(double pixels, double degrees) {
		return (float) (Math.log(pixels * 360 / (256 * degrees)) / Math.log(2));
	}
}
