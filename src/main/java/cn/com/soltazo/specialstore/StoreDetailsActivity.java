/*
 * Shows one store's phone number and address passed in by the launching screen, and turns taps on
 * them into a phone call or a route to the store. initdate reads the store id, phone, address and
 * coordinates from the intent extras, and the user's last saved coordinates from the "location"
 * preferences. onClick then uses those fields to open the store's offer list, dial the number, or
 * hand both coordinate pairs to SimpleNaviRouteActivity. Views are bound by annotation injection,
 * so that injection must run before initdate writes to them.
 */
package cn.com.soltazo.specialstore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.baseparent.BaseActivity;
import cn.com.soltazo.home.FavorableListActivity;
import cn.com.soltazo.tools.ToastUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_store_details)
public class StoreDetailsActivity extends BaseActivity {
	@ViewInject(R.id.address)
	private TextView addresstv;
	@ViewInject(R.id.phonenumbers)
	private TextView phonenumbers;

	/**
	 * Store id, forwarded as the "id" extra when the offer list is opened.
	 */
	private String sid;
	private String tel;
	private String address;
	/**
	 * Store coordinates kept as the raw extra strings; toNaiv converts them to Double only after
	 * checking that the latitude is non-empty.
	 */
	private String storelat;
	private String storelng;
	/**
	 * User coordinates parsed from preferences; 0 stands for "no saved location" because "0" is
	 * the default read in initdate.
	 */
	private double geoLat;
	private double geoLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields, which initdate and onClick use without null checks.
		ViewUtils.inject(this);
		initview();
		initdate();
	}

	@Override
	public void initview() {
		super.initview();
		basetitle.setText("门店详情");
	}

	@Override
	public void initdate() {
		super.initdate();
		// getExtras() is used without a null check, so this screen expects to be started with a
		// bundle carrying these keys.
		sid = getIntent().getExtras().getString("sid");
		tel = getIntent().getExtras().getString("tel");
		address = getIntent().getExtras().getString("address");
		phonenumbers.setText(tel);
		addresstv.setText(address);
		storelat = getIntent().getExtras().getString("geoLat");
		storelng = getIntent().getExtras().getString("geoLng");

		/*
		 * 设置用户的当前位置的经纬度
		 */
		SharedPreferences sp = getSharedPreferences("location", MODE_PRIVATE);
		// Missing values fall back to "0", which parses to 0.0 and makes toNaiv refuse to
		// navigate.
		String glat = sp.getString("geoLat", "0");
		String glng = sp.getString("geoLng", "0");

		geoLat = Double.parseDouble(glat);
		geoLng = Double.parseDouble(glng);

	}

	@Override
	public void getintentdate() {
		super.getintentdate();
	}

	@Override
	@OnClick({ R.id.phone, R.id.address, R.id.basereturn, R.id.carrent })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.carrent:
			Intent intent = new Intent(getApplicationContext(), FavorableListActivity.class);
			intent.putExtra("id", sid);
			startActivity(intent);
			break;

		case R.id.phone:
			// Dashes are stripped so "010-1234" dials as "0101234"; the placeholder text or an
			// empty string shows a toast instead of calling.
			String phone = phonenumbers.getText().toString().replace("-", "");
			if (phone.equals("暂无联系方式") || phone.equals("")) {
				ToastUtils.TextToast(getApplicationContext(), "暂无联系方式");
			} else {
				// ACTION_CALL places the call directly rather than opening the dialer, which
				// requires the CALL_PHONE permission.
				Intent callIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone));
				startActivity(callIntent);
			}
			break;
		case R.id.address:
			toNaiv();
			break;

		default:
			break;
		}

	}

	private void toNaiv() {
		Intent intent = new Intent(StoreDetailsActivity.this, SimpleNaviRouteActivity.class);
		// Navigation starts only when the store latitude is non-empty and both user coordinates
		// are non-zero. Otherwise the same toast appears, for example when the user latitude is
		// 0.0.
		if (storelat != null && !storelat.equals("")) {
			if (!(geoLat == 0) && !(geoLng == 0)) {
				intent.putExtra("EndLatitude", new Double(storelat));
				intent.putExtra("EndLongItude", new Double(storelng));
				intent.putExtra("StartLatitude", geoLat);
				intent.putExtra("StartLongItude", geoLng);
				startActivity(intent);
			} else {
				ToastUtils.TextToast(getApplicationContext(), "该店铺的地图坐标信息暂没有获得，请稍后重试该功能或联系本应用维护人员！");
			}
		} else {
			ToastUtils.TextToast(getApplicationContext(), "该店铺的地图坐标信息暂没有获得，请稍后重试该功能或联系本应用维护人员！");

		}

	}

	/**
	 * 判断手机包名
	 */
	public boolean getAppIn() {
		// Stays false unless the package lookup below returns info, meaning that package is
		// installed.
		boolean installed = false;
		PackageInfo pInfo = null;
		try {
			pInfo = this.getPackageManager().getPackageInfo("com.autonavi.minimap", 0);

		} catch (PackageManager.NameNotFoundException e) {
			pInfo = null;
			e.printStackTrace();
		}
		if (pInfo != null) {

			installed = true;
		}
		return installed;
	}

	/**
	 * Looks up this app's display label through the PackageManager.
	 */
	public String getApplicationName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
		return applicationName;
	}
}
