/*
 * Test screen that asks the AMap location library for network location updates every 5000 ms or 10
 * m. It shows the first fix's latitude, longitude and city code in a TextView, then stops
 * location. stopLocation removes updates, destroys the manager and clears the field, so it can run
 * more than once, from the callback and again from onDestroy. A helper sends the coordinates saved
 * in the "location" preferences to a nearby-stores URL and turns the returned "data" array into
 * NearStore objects with Gson.
 */
package cn.com.soltazo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.com.soltazo.bean.NearStore;
import cn.com.soltazo.date.UCS;
import cn.com.soltazo.httputils.HttpUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends Activity implements AMapLocationListener{

	
	
	/**
     * 定位相关
     */
    private static final String TAG = "GPSService";
    private LocationManagerProxy mAMapLocManager = null;
    /**
     * Stays null until the first fix arrives; the stop runnable uses that to end location when no
     * fix has come.
     */
    private AMapLocation aMapLocation;// 用于判断定位超时
    private Handler handler = new Handler();
	TextView locationText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mAMapLocManager = LocationManagerProxy.getInstance(this);
        // 网络定位，间隔5000毫秒，距离10米
        mAMapLocManager.requestLocationUpdates(
                "lbs", 5000, 10, this);
        
        setContentView(R.layout.activity_test);
        
        locationText = (TextView) this.findViewById(R.id.test);
        findViewById(R.id.test).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
    }
    
    /**
     * 销毁定位
     */
    private void stopLocation() {
        // The null check covers the case where onLocationChanged already stopped location and
        // onDestroy calls this again.
        if (mAMapLocManager != null) {
            mAMapLocManager.removeUpdates(this);
            mAMapLocManager.destory();
        }
        mAMapLocManager = null;
    }
    
    private Runnable stop = new Runnable() {   
        public void run() {
            if(aMapLocation == null){                
                stopLocation();//销毁掉定位
            }
        }
    };
    
    /**
     * 拉取附近商店.
     */
    private void getnearStores(){
    	// These strings are the ones written by the activities' location handlers. Both are null
    	// if no fix has been saved yet.
    	SharedPreferences sharedPreferences = getSharedPreferences("location",MODE_PRIVATE);
		String lng =  sharedPreferences.getString("geoLng", null);
		String lat =  sharedPreferences.getString("geoLat", null);
		String url = "http://app.example/carpark/person/customer/index/nears";
		// Keys and values pair by index: lng, lat, page "1", page_size "30".
		String[] keys = {"lng","lat","page","page_size"};
		String[] values = {lng,lat,"1","30"};
		HttpUtils.upload(this, url, keys, values, new HttpUtils.BackJson() {
			
			@Override
			public void backJson(String json) {
				List<NearStore> nearStores = new ArrayList<NearStore>();
				try {
					JSONObject dates = new JSONObject(json);
					// Only a response whose code equals UCS.CODE_VALE is parsed. Any other code,
					// or a JSON error, leaves the list empty.
					if(!dates.isNull("code")&&dates.getString("code").equals(UCS.CODE_VALE)){
						JSONArray allstores = dates.getJSONArray("data");
						Gson gson = new Gson();
						// The TypeToken keeps the generic type, so Gson builds a List of NearStore
						// rather than of maps.
						nearStores = gson.fromJson(allstores.toString(), new TypeToken<List<NearStore>>(){}.getType());
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}); 
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        //实现该接口可获得定位状态
    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Null updates are ignored and location keeps running.
        if(location != null){
            aMapLocation = location;// 判断超时机制
            double geoLat = location.getLatitude();
            double geoLng = location.getLongitude();
            String cityCode = "";
            String desc = "";
            Bundle locBundle = location.getExtras();
            // Without extras, cityCode and desc stay empty strings.
            if(locBundle != null){
                cityCode = locBundle.getString("citycode");
                desc = locBundle.getString("desc");
            }
            // Example: latitude 30.5, longitude 120.1 and city code "0571" display as
            // "30.5***120.1***0571***".
            locationText.setText(geoLat+"***"+geoLng+"***"+cityCode+"***");
            stopLocation();//获取到定位信息就停止定位
        }
    }

    @Override
    protected void onDestroy() {
        stopLocation();
        super.onDestroy();
    }
}
