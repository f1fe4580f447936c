/*
 * A started service that requests network location updates and handles only the first non-null
 * fix. It broadcasts the city code, city, latitude and longitude under Common.LOCATION_ACTION,
 * then removes the updates and stops itself. A non-null mAMapLocManager marks an active request.
 * stopLocation resets it, so the later onDestroy finds nothing left to release.
 */
package cn.com.soltazo.tools;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

/**
 * 定位服务：取一次位置，广播给WelcomeActivity/MainActivity后停止
 */
public class GPSService extends Service implements AMapLocationListener {

	/**
	 * Null means no request is active. onStartCommand sets it and stopLocation clears it.
	 */
	private LocationManagerProxy mAMapLocManager = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 已在定位中（再次启动）则不重复请求
		if (mAMapLocManager == null) {
			mAMapLocManager = LocationManagerProxy.getInstance(this);
			// 网络定位，间隔5000毫秒，距离10米
			mAMapLocManager.requestLocationUpdates("lbs", 5000, 10, this);
		}
		// Not sticky, so if the process is killed the system does not restart the service and the
		// request is dropped.
		return START_NOT_STICKY;
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Null fixes are ignored, and updates keep coming until a real fix arrives.
		if (location != null) {
			Intent intent = new Intent(Common.LOCATION_ACTION);
			intent.putExtra("cityCode", location.getCityCode());
			intent.putExtra("city", location.getCity());
			intent.putExtra("geoLat", location.getLatitude());
			intent.putExtra("geoLng", location.getLongitude());
			sendBroadcast(intent);
			// Clears the manager, so the onDestroy that follows stopSelf skips removing the
			// updates a second time.
			stopLocation();//获取到定位信息就停止定位
			stopSelf();
		}
	}

	/**
	 * Only the AMapLocation callback is used, and plain Location callbacks do nothing.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onDestroy() {
		stopLocation();
		super.onDestroy();
	}

	/**
	 * 销毁定位
	 */
	private void stopLocation() {
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(this);
			mAMapLocManager.destory();
		}
		mAMapLocManager = null;
	}
}
