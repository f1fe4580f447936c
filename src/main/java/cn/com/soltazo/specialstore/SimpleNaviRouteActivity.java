/*
 * Reads start and end coordinates from the intent and puts two markers, start and end, on an AMap
 * MapView. The MapView has to receive the activity's lifecycle. Its onCreate with the saved state
 * runs before getMap is called. onResume, onPause, onSaveInstanceState and onDestroy are each
 * forwarded from the matching activity method.
 */
package cn.com.soltazo.specialstore;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.baseparent.BaseActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * 到店路线：在地图上标出起点（当前位置）和终点（门店）
 */
public class SimpleNaviRouteActivity extends BaseActivity {

	private TextView basetitle;
	private MapView mapView;
	private AMap aMap;
	private LatLng startPoint, endPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_route);
		// Must come before addmark, which reads startPoint and endPoint.
		getintentdate();
		basetitle = (TextView) findViewById(R.id.basetitle);
		basetitle.setText("到店路线");
		mapView = (MapView) findViewById(R.id.simple_route_map);
		// The map view has to be created before getMap is called and before any markers are added.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		addmark();
	}

	@Override
	public void getintentdate() {
		// A missing extra defaults to 0, which puts that point at latitude 0, longitude 0. The
		// keys keep the spelling "LongItude", so senders must use the same case.
		startPoint = new LatLng(getIntent().getDoubleExtra("StartLatitude", 0),
				getIntent().getDoubleExtra("StartLongItude", 0));
		endPoint = new LatLng(getIntent().getDoubleExtra("EndLatitude", 0),
				getIntent().getDoubleExtra("EndLongItude", 0));
	}

	/**
	 * 标出起点和终点，并移动地图使两点都可见
	 */
	private void addmark() {
		ArrayList<MarkerOptions> points = new ArrayList<MarkerOptions>();
		// The start marker goes in first, then the end marker, each with its own icon and title
		// string.
		points.add(new MarkerOptions().position(startPoint)
				.title(getString(R.string.navi_start))
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.location_marker)));
		points.add(new MarkerOptions().position(endPoint)
				.title(getString(R.string.navi_end))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.location1)));
		aMap.addMarkers(points, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Forwarded last so the map releases its resources as the activity goes away.
		mapView.onDestroy();
	}
}
