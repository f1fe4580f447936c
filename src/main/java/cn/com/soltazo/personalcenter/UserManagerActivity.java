/*
 * Account-management screen that shows the saved mobile number and opens either the password-reset
 * screen or the phone-change flow.
 */
package cn.com.soltazo.personalcenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.baseparent.BaseActivity;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_user_manager)
public class UserManagerActivity extends BaseActivity {
	private String oldcode, mobile, uid;
	@ViewInject(R.id.mobile)
	private TextView mobileT;
	@ViewInject(R.id.username)
	private TextView username;
	@ViewInject(R.id.managermobile)
	private LinearLayout managermobile;
	@ViewInject(R.id.laypasd)
	private LinearLayout laypasd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection runs before initview, which writes to the injected mobileT.
		ViewUtils.inject(this);
		initview();

	}

	/**
	 * 初始化
	 */
	public void initview() {
		basetitle.setText("账号管理");
		// Reads the "userinfo" preferences; a missing mobile leaves the layout's own text in
		// place.
		SharedPreferences preferences = getSharedPreferences("userinfo",
				MODE_PRIVATE);
		mobile = preferences.getString("mobile", null);
		uid = preferences.getString("uid", null);
		if (mobile != null) {
			mobileT.setText(mobile);
		}
	}

	/**
	 * 点击事件
	 */
	@OnClick({ R.id.laypasd, R.id.managermobile })
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.laypasd:
			Intent intent = new Intent(this, ReSetPasdActivity.class);
			// The stored mobile goes along as "tel" with the title text, so the reset screen opens
			// for the current account; it is null when no mobile was saved.
			intent.putExtra("tel", mobile);
			intent.putExtra("title", "修改密码");
			startActivity(intent);
			break;

		case R.id.managermobile:
			// The phone-change flow starts without extras.
			Intent changePhoneIntent = new Intent(this, ChangePhoneStep1Activity.class);
			startActivity(changePhoneIntent);
			break;
		default:
			break;
		}
	}

}
