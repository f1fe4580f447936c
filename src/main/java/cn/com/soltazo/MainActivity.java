/*
 * Runs the app's bottom tab bar, putting one of several pre-built fragments into the main_center
 * container when a tab is tapped. On creation it reads the saved uid, nickname and image URL from
 * the "userinfo" preferences, starts the location service and shows the home fragment. Three
 * broadcast receivers keep that state current. One switches the personal tab between logged-in and
 * not-logged-in views, one updates nickname and image, and one saves a single location fix into
 * the "location" preferences through a handler and then unregisters itself. The uid field decides
 * which personal fragment the personal-center tab shows.
 */
package cn.com.soltazo;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.com.soltazo.carhelp.CarHelpFragment;
import cn.com.soltazo.home.HomeFragment;
import cn.com.soltazo.personalcenter.PersonalCenterFragment;
import cn.com.soltazo.personalcenter.PersonalNologinFragment;
import cn.com.soltazo.specialstore.SpecialStoreFragment;
import cn.com.soltazo.tools.GPSService;
import cn.com.soltazo.tools.ToastUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_main)
public class MainActivity extends FragmentActivity {
	private FragmentManager fm;
    private HomeFragment homeFragment;
    private ShareFragment shareFragment;
    private SpecialStoreFragment specialStoreFragment;
    private PersonalCenterFragment personalCenterFragment;
    private PersonalNologinFragment personalNologinFragment;
	private CarHelpFragment carHelpFragment;
    @ViewInject(R.id.main_home)private ImageView main_home;
    @ViewInject(R.id.main_share)private ImageView main_share;
    @ViewInject(R.id.main_special_store)private ImageView main_special_store;
    @ViewInject(R.id.main_personal_center)private ImageView main_personal_center;
    @ViewInject(R.id.main_car_help)private ImageView main_car_help;
    private int  tabIndex;
    /**
     * A null uid means not logged in; mOnClick checks it to choose between the two personal
     * fragments.
     */
    public String uid;
    private String nickname;
    private String sex;
    private String img_url;
    private SharedPreferences sharedPreferences;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 means
     * the first press always shows the hint.
     */
    private long exitTime = 0;
    //导航相关的
    private double geoLat;
    private double geoLng;
    private String city;
	private String cityCode;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is added, so this comes before
        // inject sets the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //去除标题栏
        super.onCreate(savedInstanceState);
        // Sets the layout and injects the views, so initiew can use main_home on the next line.
        ViewUtils.inject(this);
        fm = this.getSupportFragmentManager();
        initiew();
        // initData builds the fragment instances, so it must run before
        // initFragment(homeFragment), or a null fragment would reach replace.
        initData();
        initGPS(); //开启GPS定位
        startAudio();
        initFragment(homeFragment);
        IntentFilter loginFilter = new IntentFilter();
        loginFilter.addAction("personnologin");
        registerReceiver(loginReceiver, loginFilter, "cn.com.soltazo.permission.BROADCAST", null); //只收本应用（同签名）发出的登录广播
        IntentFilter userInfoFilter = new IntentFilter();
        userInfoFilter.addAction("userinfo");
        registerReceiver(userInfoReceiver, userInfoFilter);
        IntentFilter locationFilter = new IntentFilter();
        locationFilter.addAction("gpslocationAction");
        // locationReceiver unregisters itself after its first broadcast, which is why onDestroy
        // checks it for null.
        registerReceiver(locationReceiver, locationFilter);
    
    }
    private void initiew(){
    	 main_home.setBackgroundResource(R.drawable.tabbar_icon1_cur_2x_01);
    }
    private void initData(){
    	    homeFragment = new HomeFragment();
    	    carHelpFragment = new CarHelpFragment();
            specialStoreFragment = new SpecialStoreFragment();
            personalCenterFragment = new PersonalCenterFragment();
            shareFragment = new ShareFragment();
            personalNologinFragment = new PersonalNologinFragment();
            //获取本地存储信息
            sharedPreferences = getSharedPreferences("userinfo",MODE_PRIVATE);
            // A missing key gives null, which the rest of the class treats as not logged in.
            uid = sharedPreferences.getString("uid", null);
             setUid(uid);
             nickname = sharedPreferences.getString("nickname", null);
             setNickname(nickname);
             img_url = sharedPreferences.getString("img_url", null);
             setImg_url(img_url);
    }
    /**
     * main_share has no click binding here, so only these four tabs switch fragments.
     */
    @OnClick({R.id.main_home,R.id.main_car_help,R.id.main_special_store,R.id.main_personal_center})
    public void mOnClick(View v){
    	switch (v.getId()) {
		
    	case R.id.main_home:
    		// Resets all four icons to the plain drawable before highlighting the tapped one, so
    		// only one tab looks selected.
    		setbackground();
			main_home.setBackgroundResource(R.drawable.tabbar_icon1_cur_2x_01);
    		changeFragment(homeFragment);
			break;
    	case R.id.main_car_help:
    		setbackground();
    		main_car_help.setBackgroundResource(R.drawable.tabbar_icon1_cur_2x_02);
    		changeFragment(carHelpFragment);
    		break;
    	case R.id.main_special_store:
    		setbackground();
    		main_special_store.setBackgroundResource(R.drawable.tabbar_icon1_cur_2x_03);
    		changeFragment(specialStoreFragment);
			break;
    	case R.id.main_personal_center:
    		setbackground();
    		main_personal_center.setBackgroundResource(R.drawable.tabbar_icon1_cur_2x_04);
    		// With no uid the user gets the not-logged-in page. With a uid they get the personal
    		// center.
    		if(uid==null){
    			changeFragment(personalNologinFragment);
    		}else{
        	changeFragment(personalCenterFragment);}
			break;
		}
    }
    private void setbackground(){
    	main_home.setBackgroundResource(R.drawable.tabbar_icon1_2x_01);
    	main_car_help.setBackgroundResource(R.drawable.tabbar_icon1_2x_02);
    	main_special_store.setBackgroundResource(R.drawable.tabbar_icon1_2x_03);
    	main_personal_center.setBackgroundResource(R.drawable.tabbar_icon1_2x_04);
    }
    private void initFragment(Fragment f) {
        changeFragment(f);
    }
    
    /**
     * replace removes whatever fragment is in main_center and adds f. The same fragment objects
     * are reused on every switch.
     */
    private void changeFragment(Fragment f) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_center, f);
        // Unlike commit, this does not throw when called after the state is saved, for example
        // from a broadcast. The cost is that the switch may be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * 这里定义了 接收个人中心传过来的值
     */
    BroadcastReceiver loginReceiver= new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent date) {
            // The four fields are overwritten before flag is checked, so a broadcast with a null
            // or unknown flag changes them but switches no fragment. "yes" shows the personal
            // center, and "no" shows the login page and clears uid.
            if(date.getAction().equals("personnologin")){
            	uid=date.getExtras().getString("uid");
            	sex= date.getExtras().getString("sex");
            	nickname= date.getExtras().getString("nickname");
            	img_url= date.getExtras().getString("img_url");
            	String flag =date.getExtras().getString("flag");
            	if(flag!=null){
            	if(flag.equals("yes")){
            	changeFragment(personalCenterFragment);
            	setUid(uid);
            	setNickname(nickname);
            	setSex(sex);
            	setImg_url(img_url);
            	}else if (flag.equals("no")) {
            		changeFragment(personalNologinFragment);
            		setUid(null);
				}
            }
            }
        }
    };
    /**
     * 接收更改头像的值
     */
    BroadcastReceiver userInfoReceiver= new BroadcastReceiver() {
    	
    	@Override
    	public void onReceive(Context context, Intent date) {
    		if(date.getAction().equals("userinfo")){
    			// Only non-empty values replace the current ones, so a broadcast carrying only
    			// img_url keeps the existing nickname.
    			if(date.getExtras().getString("nickname")!=null&&!date.getExtras().getString("nickname").equals("")){
    			nickname = date.getExtras().getString("nickname");
    			setNickname(nickname);}
    			if(date.getExtras().getString("img_url")!=null&&!date.getExtras().getString("img_url").equals("")){
    			img_url =date.getExtras().getString("img_url");
    			setImg_url(img_url);}
    		}
    	}
    };
    /**
     * 接收定位服务发出的位置信息
     */
    BroadcastReceiver locationReceiver= new BroadcastReceiver() {
    	
    	@Override
    	public void onReceive(Context context, Intent date) {
    		if(date.getAction().equals("gpslocationAction")){
    			cityCode = date.getStringExtra("cityCode");
    			city = date.getStringExtra("city");
    			// The second arguments are fallback coordinates, used only when the broadcast
    			// lacks these extras.
    			geoLat = date.getDoubleExtra("geoLat", 31.228705);
    			geoLng = date.getDoubleExtra("geoLng", 121.523109);
    			// Unregistering inside onReceive means only the first fix is handled. Nulling the
    			// field tells onDestroy to skip a second unregister, which would throw
    			// IllegalArgumentException.
    			unregisterReceiver(this);
    			locationReceiver = null;
    			// Hands the preference write to handler as message what 0.
    			Message message = new Message();
    			message.what = 0;
    			handler.sendMessage(message);
    		}
    	}
    };
    //把位置信息存到偏好设置
    Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		// The doubles are stored as strings, e.g. 30.5 becomes "30.5", so readers must use
    		// getString and parse. commit writes to storage before returning.
    		if(msg.what==0){
    			SharedPreferences sharedPreferences = getSharedPreferences("location",MODE_PRIVATE);
    			SharedPreferences.Editor edit=sharedPreferences.edit();
    			edit.putString("cityCode", cityCode);
    			edit.putString("geoLat", Double.toString(geoLat));
    			edit.putString("geoLng", Double.toString(geoLng));
    			edit.putString("city", city);
    			edit.commit();
    		}
    	}
    };
  
    /**
     * Wraps an Intent with no target under request code 1, using the caller's flags.
     */
    public PendingIntent getDefalutIntent(int flags){
        return PendingIntent.getActivity(this, 1, new Intent(), flags);
    }
    private NotificationManager nm;
	public static final int NOTIFICATION_ID = 1;
    private void startAudio() {
    	
    }
  //双击返回退出程序
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Returns true only when exiting. Other keys, and a first back press, return false.
    	boolean flag = false;  
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN){
            // Example: a press at t=10000 shows the hint. A press at 11500 (1500 ms later) exits.
            // A press at 12500 instead (2500 ms later) shows the hint again and resets exitTime.
            if((System.currentTimeMillis() - exitTime) > 2000){
                ToastUtils.defaultErrorImageToast(getApplicationContext(), "再按一次返回键，退出程序");
                exitTime = System.currentTimeMillis();
            }else{
                this.finish();
                // After finish, System.exit ends the whole process.
                System.exit(0);
                flag = true;
            }
        }  
        return flag; 
	}
    
	public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
    // 定位相关
    /**
     * 开启定位服务。
     */
    private void initGPS() {
    	// GPSService reports its results as gpslocationAction broadcasts, which the
    	// locationReceiver registered in onCreate handles.
    	Intent intent = new Intent();
    	intent.setClass(MainActivity.this, GPSService.class);
    	startService(intent);
    	IntentFilter filter = new IntentFilter();
        filter.addAction("gpslocationAction");
	}
    
    @Override
    protected void onDestroy() {
    	// The login and user-info receivers are registered for the whole activity lifetime. The
    	// location receiver is unregistered only if it has not already removed itself.
    	unregisterReceiver(loginReceiver);
    	unregisterReceiver(userInfoReceiver);
    	if (locationReceiver != null) {
    		unregisterReceiver(locationReceiver);
    	}
    	super.onDestroy();
    }
}
