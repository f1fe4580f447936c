/*
 * Splash screen that starts GPSService and saves its first gpslocationAction broadcast into the
 * "location" preferences, using the same keys and string format as MainActivity. Meanwhile a
 * background thread waits 2000 ms, opens MainActivity and finishes this activity. The receiver
 * unregisters itself after one broadcast and clears its field, so onDestroy only unregisters it if
 * no fix arrived.
 */
package cn.com.soltazo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import cn.com.soltazo.baseparent.BaseActivity;
import cn.com.soltazo.tools.GPSService;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends BaseActivity {
	@ViewInject(R.id.image)
	private ImageView image;
	private Context mContext;
	//导航相关的
    private double geoLat;
    private double geoLng;
    private String city;
	private String cityCode;
	IntentFilter filter;
	private LocationBroadcastReceiver receiver;
	/**
	 * Scales from 0 to 1.4 on both axes, pivoting at half the view's own width and height, which
	 * is its centre.
	 */
	private ScaleAnimation animation = new ScaleAnimation(0.0f, 1.4f, 0.0f, 1.4f,
	Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //去除标题栏
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mContext = this;
		//开启定位服务
		Intent intent = new Intent();
		intent.setClass(WelcomeActivity.this, GPSService.class);
		startService(intent);
		filter = new IntentFilter();
		filter.addAction("gpslocationAction");
		receiver = new LocationBroadcastReceiver();
		registerReceiver(receiver,filter);
		// The animation is set to 4000 ms, while startMainActivity switches screens after 2000 ms.
		animation.setDuration(4000);
		startMainActivity();
	}
	@Override
	public void initview() {
		super.initview();
		// setAnimation attaches the animation to the image, and startNow sets its start time to
		// now.
		image.setAnimation(animation);
		animation.startNow();
	}
	@Override
	public void initdate() {
		super.initdate();
	}
	@Override
	public void getintentdate() {
		super.getintentdate();
	}
	@Override
	public void onClick(View view) {
		super.onClick(view);
	}
	//获取位置信息的方案handler
	 Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				// Stores the doubles as strings, e.g. 30.5 as "30.5", under the same keys
				// TestActivity reads.
				if(msg.what==0){
					//存到偏好设置
					SharedPreferences sharedPreferences = getSharedPreferences("location",MODE_PRIVATE);
			    	SharedPreferences.Editor edit=sharedPreferences.edit();
			    	edit.putString("cityCode", cityCode);
			    	edit.putString("geoLat", Double.toString(geoLat));
			    	edit.putString("geoLng", Double.toString(geoLng));
			    	edit.putString("city", city);
			    	edit.commit();
				}
			};
		};
	private void startMainActivity() {
		// The delay runs on a separate thread, so the UI thread keeps drawing the splash.
		// startActivity and finish are then called from that thread.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(2000);
				
				} catch (InterruptedException e) {
					// An interruption is only printed; MainActivity is still started.
					e.printStackTrace();
				}
				Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(intent);
				finish();
			}
		}.start();

	}
	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	 /**
	  * 本地自定义广播接受者
	  *
	  */
	 private class LocationBroadcastReceiver extends BroadcastReceiver {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            if (intent.getAction().equals("gpslocationAction")) { // 收到了定位的广播信息
	            	cityCode = intent.getStringExtra("cityCode");
		            city = intent.getStringExtra("city");
		            // The second arguments are fallback coordinates, used when the broadcast lacks
		            // these extras.
		            geoLat = intent.getDoubleExtra("geoLat", 31.228705);
		            geoLng = intent.getDoubleExtra("geoLng", 121.523109);
		            // Stops after the first broadcast. Nulling receiver makes onDestroy skip a
		            // second unregister, which would throw IllegalArgumentException.
		            unregisterReceiver(this);
		            receiver = null;
		            Message message = new Message();
					message.what = 0;
					handler.sendMessage(message);
	            }
	        }
	    }
}
