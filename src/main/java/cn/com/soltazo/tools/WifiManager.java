/*
 * A service that, when bound, shows a long toast if neither mobile nor Wi-Fi is connected; the
 * same test is a static method other code can call with any context.
 */
package cn.com.soltazo.tools;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.widget.Toast;

public class WifiManager extends Service{
	/**
	 * Static and overwritten on each check, so it only holds the last ConnectivityManager fetched.
	 */
	private static ConnectivityManager manager;
	
	/**
	 * Returning null below means binding clients receive no interface.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// isNetWorkConnectivity 为true表示网络未连接
		if (isNetWorkConnectivity(getApplicationContext())) {
	    	Toast.makeText(getApplicationContext(), "网络链接异常，请设置网络连接。。。", Toast.LENGTH_LONG).show();
	    }
		return null;
	}
	/**
	 *	网络是否未连接
	  		* @Title: isNetWorkConnectivity 
	  		* @param context
	  		* @return boolean wifi与手机网络均未连接时为true
	 */
	public static boolean isNetWorkConnectivity(Context context){
		manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInforation = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// 设备不支持某种网络时返回null
		boolean mobileConnected = mobileInforation != null && mobileInforation.isConnected();
		// A missing network type counts as disconnected, so a device with Wi-Fi up and no mobile
		// network yields false.
		boolean wifiConnected = wifiInfo != null && wifiInfo.isConnected();
		//wifi与手机网络均没有连接
		
		return !(mobileConnected || wifiConnected);
	}
}
