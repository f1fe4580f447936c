/*
 * Logs a user in with phone number and password and records the session for the rest of the app.
 * After local checks, Login posts the credentials. On a success code it saves uid, mid, nickname,
 * sex and image URL into the userinfo preferences that other screens read uid from, then
 * broadcasts a personnologin action carrying the same data and finishes. The optional flag extra
 * is echoed in that broadcast as flag=yes when it equals personnologin. The title bar's right text
 * opens registration, and the forgot-password field opens password reset.
 */
package cn.com.soltazo.personalcenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.com.soltazo.R;
import cn.com.soltazo.baseparent.BaseActivity;
import cn.com.soltazo.date.UCS;
import cn.com.soltazo.httputils.HttpUtils;
import cn.com.soltazo.tools.InputControl;
import cn.com.soltazo.tools.ToastUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
	@ViewInject(R.id.phone)
	private EditText phone;
	@ViewInject(R.id.password)
	private EditText password;
	@ViewInject(R.id.forgetpassword)
	private EditText forgetpassword;

	private String username, passwordstr;
	private String uid, mid, nickname, sex, ima_url;

	/**
	 * Set only when the launching Intent has extras; otherwise it stays null, which the broadcast
	 * step treats as absent.
	 */
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initview();
		getintentdate();
	}

	@Override
	public void initview() {
		super.initview();
		System.out.println("http://api.example/carpark/person/内外网标志位显示********************************************");
		basetitle.setText("登录");
		rightname.setText("注册");
		rightname.setVisibility(View.VISIBLE);
		rightname.setOnClickListener(this);
	}

	@Override
	public void initdate() {
		super.initdate();
	}

	@Override
	public void getintentdate() {
		super.getintentdate();
		// Opening this screen without extras is allowed; flag then stays null.
		if (getIntent().getExtras() != null) {
			flag = getIntent().getExtras().getString("flag");
		}

	}

	@Override
	@OnClick({ R.id.rightname, R.id.forgetpassword,R.id.login })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 点击注册,跳转到注册界面
		case R.id.rightname:
			Intent registIntent = new Intent(getApplicationContext(),
					RegistActivity.class);
			startActivity(registIntent);
			break;
		// 点击忘记密码跳转
		case R.id.forgetpassword:
			Intent intent = new Intent(getApplicationContext(),
					ReSetPasdActivity.class);
			startActivity(intent);
			break;
		// 点击了登录
		case R.id.login:
			// The phone is checked first, and only a valid phone leads to the password check, so a
			// bad phone with an empty password shows only the phone prompt.
			if (InputControl.isPhoneNumber(phone)) {
				if (password.getText().equals("请输入密码")
						|| password.getText().toString().equals("")
						|| password.getText() == null) {
					ToastUtils.TextToast(getApplicationContext(), "请输入密码");
				} else {
					Login();
				}
			} else {
				ToastUtils.TextToast(getApplicationContext(), "请输入合法的手机号码");
			}
			break;
		}

	}

	// 登录
	private void Login() {
		username = phone.getText().toString();
		passwordstr = password.getText().toString();

		String url = "https://api.example/carpark/person/login/index/login";
		String[] keys = { "username", "password" };
		String[] values = { username, passwordstr };
		HttpUtils.upload(LoginActivity.this, url, keys, values,
				new HttpUtils.BackJson() {
					@Override
					public void backJson(String resultjson) {
						try {
							JSONObject jsonObject = new JSONObject(resultjson);
							if (jsonObject.getString("code").equals(
									UCS.CODE_VALE)) {
								JSONObject date = jsonObject
										.getJSONObject("data");
								// If any of these fields is missing, a JSONException is thrown,
								// nothing is saved, and the server-error toast shows instead.
								uid = date.getString("uid");
								mid = date.getString("mid");
								nickname = date.getString("nickname");
								sex = date.getString("sex_id");
								ima_url = date.getString("img_url");
								SharedPreferences userinfo = getSharedPreferences(
										"userinfo", 0);
								SharedPreferences.Editor editor = userinfo.edit();
								editor.putString("mobile", username);
								editor.putString("uid", uid);
								editor.putString("mid", mid);
								editor.putString("nickname", nickname);
								editor.putString("sex", sex);
								editor.putString("img_url", ima_url);
								// commit writes synchronously, so receivers of the broadcast below
								// that read userinfo already see the new uid.
								editor.commit();
								Intent intent = new Intent();
								intent.setAction("personnologin");
								intent.setPackage(getPackageName());// 只发给本应用
								// The flag extra is added only when this screen was opened with
								// flag personnologin, which lets receivers tell that case from a
								// plain login.
								if (flag != null && flag.equals("personnologin")) {
									intent.putExtra("flag", "yes");
								}
								intent.putExtra("uid", uid);
								intent.putExtra("sex", sex);
								intent.putExtra("nickname", nickname);
								intent.putExtra("img_url", ima_url);
								sendBroadcast(intent);
								LoginActivity.this.finish();
							} else {
								// On a failure code the server's msg is shown as it is; a reply
								// without msg falls into the catch.
								ToastUtils.TextToast(getApplicationContext(),
										jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.TextToast(getApplicationContext(), "服务器异常");
						}

					}
				});
	}
}
