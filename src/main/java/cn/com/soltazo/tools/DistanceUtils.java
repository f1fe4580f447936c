/*
 * Computes the distance between two latitude/longitude points given as decimal strings and returns
 * it in kilometres to one decimal place.
 */
package cn.com.soltazo.tools;

import android.location.Location;

import java.math.BigDecimal;

public class DistanceUtils {
	
	
	public static float getDistance(String geoLat, String geoLng,
			String getLatitude, String getLongitude){
		//需要的方法参数是double类型所以需要转一下类型
        double geoLatl=Double.parseDouble(geoLat);
        double geoLngl=Double.parseDouble(geoLng);
        double getLatitudel=Double.parseDouble(getLatitude);
        double getLongitudel=Double.parseDouble(getLongitude); 
        float[] results=new float[1];
        Location.distanceBetween(geoLatl, geoLngl, getLatitudel, getLongitudel, results);
   
        //保留一位小数后距离信息
        float distance=new BigDecimal(results[0]/1000).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();//获得两点间的距离 单位 km)
        
		return distance;
	}

}
