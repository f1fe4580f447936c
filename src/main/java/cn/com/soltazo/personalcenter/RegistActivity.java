/*
 * Runs a phone-number sign-up screen: the submit button validates the form and either registers at
 * once or first looks up the invite code, and the get-code button looks up the entered phone
 * before asking for a verification code. Both lookups go through checkPhonenuimber, whose callback
 * branches on the shared canregist flag to tell an invite check from a code request. A code
 * request starts getcodecontrol, a background thread that posts one message per second to handler,
 * which updates the button on the UI thread. Each server reply is JSON whose "code" is compared
 * with UCS.CODE_VALE and whose "msg" may be shown as a toast.
 */
package cn.com.soltazo.personalcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * 注册
 */
@ContentView(R.layout.activity_regist)
public class RegistActivity extends BaseActivity {
	/**
	 * Form values copied from the inputs before a register request; suitregist reads them again
	 * from the views, so these hold the last submitted text.
	 */
	private String again_pass, pass, mobile, auty_code;
	/**
	 * Set to true by the submit branch before an invite-code lookup and cleared in each branch of
	 * the lookup callback that parses its reply, so a later lookup of the user's own phone counts
	 * as a code request.
	 */
	private boolean canregist = false;
	@ViewInject(R.id.getcode)
	private TextView getcode;

	/**
	 * Receives countdown ticks with the seconds left in arg1, e.g. the first tick (60) puts 60
	 * before the label, and the tick with 1 restores the resend label and makes the button
	 * clickable again.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int time = msg.arg1;

			getcode.setText(time + "获取验证码");
			if (time <= 1) {
				getcode.setText("再次获取验证码");
				getcode.setClickable(true);
			}
		};
	};

	@ViewInject(R.id.invitecode)
	private EditText invitecode;
	@ViewInject(R.id.code)
	private EditText code;
	@ViewInject(R.id.suit)
	private TextView suit;
	@ViewInject(R.id.phone)
	private EditText phone;
	@ViewInject(R.id.againpassword)
	private EditText againpassword;
	@ViewInject(R.id.password)
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the @ViewInject fields and the @OnClick handler, so it has to run before any
		// injected view is touched.
		ViewUtils.inject(this);
		initview();
		initdate();
	}

	/**
	 * 初始化
	 */
	public void initview() {
		super.initview();
		basetitle.setText("注册");
	}

	/**
	 * 初始化
	 */
	public void initdate() {
		super.initdate();
	}

	/**
	 * 获取意图传过来的值
	 */
	public void getintentdate() {
		super.getintentdate();
	}

	/**
	 * 点击事件
	 */
	@OnClick({ R.id.suit, R.id.getcode })
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.suit:
			// Checks run in this order: phone format, code present, both passwords present,
			// passwords equal; the first failure shows its toast and nothing is sent.
			if (InputControl.isPhoneNumber(phone)) {
				if (!TextUtils.isEmpty(code.getText())) {
					if (!TextUtils.isEmpty(password.getText())
							&& !TextUtils.isEmpty(againpassword.getText())) {
						if (password.getText().toString()
								.equals(againpassword.getText().toString())) {
							// With an empty invite field the request goes out at once with the
							// fixed source "4"; otherwise the invite code must itself pass the
							// phone-number check and is looked up on the server first.
							if (TextUtils.isEmpty(invitecode.getText())) {
								mobile = phone.getText().toString().trim();
								pass = password.getText().toString();
								again_pass = againpassword.getText().toString();
								auty_code = code.getText().toString().trim();
								String[] keys = { "mobile", "password",
										"again_password", "vcode",
										"register_source" };
								String[] values = { mobile, pass, again_pass,
										auty_code, "4" };
								suitregist(keys, values);
							} else {
								if (InputControl.isPhoneNumber(invitecode)) {
									canregist = true;
									checkPhonenuimber(invitecode.getText()
											.toString());
								} else {
									ToastUtils.TextToast(
											getApplicationContext(), "邀请码应该是合法的手机号");
								}
							}

						} else {
							ToastUtils.TextToast(getApplicationContext(),
									"前后密码不一致");
						}
					} else {
						ToastUtils.TextToast(getApplicationContext(), "密码不能为空");

					}
				} else {
					ToastUtils.TextToast(getApplicationContext(), "请输入验证码");

				}
			} else {
				ToastUtils.TextToast(getApplicationContext(), "请输入合法的手机号码");

			}

			break;
		case R.id.getcode:
			// 进行验证手机格式
			if (InputControl.isPhoneNumber(phone)) {
				// canregist is still false here, so the lookup callback treats the reply as a
				// verification-code request.
				checkPhonenuimber(phone.getText().toString());
			} else {
				ToastUtils.TextToast(getApplicationContext(), "请输入合法的手机号码");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 倒数时间控制器
	 */
	private void getcodecontrol() {
		getcode.setClickable(false);
		new Thread() {

			public void run() {
				// Sends 60 ticks one second apart and stops early once the activity is finishing;
				// an interrupt only cuts one sleep short.
				for (int i = 60; i > 0 && !isFinishing(); i--) {
					Message message = new Message();
					message.arg1 = i;
					handler.sendMessage(message);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			};
		}.start();

	}

	/**
	 * 注册网络请求
	 */
	private void suitregist(String[] keys, String[] values) {
		mobile = phone.getText().toString().trim();
		pass = password.getText().toString();
		again_pass = againpassword.getText().toString();
		auty_code = code.getText().toString().trim();
		String url = "https://app2.service.example/carpark/person/user/index/register";
		// keys and values are sent as parallel arrays, so both need the same order and length; a
		// success code toasts and closes the screen, any other reply shows the server message, and
		// unparsable JSON is only printed.
		HttpUtils.upload(RegistActivity.this, url, keys, values,
				new HttpUtils.BackJson() {

					@Override
					public void backJson(String content) {
						try {
							JSONObject object = new JSONObject(content);
							if (!object.isNull("code")) {
								if (object.getString("code").equals(
										UCS.CODE_VALE)) {
									ToastUtils.TextToast(
											RegistActivity.this
													.getApplicationContext(),
											"注册成功");
									finish();
								} else {
									String msg = object.getString("msg");
									ToastUtils.TextToast(
											getApplicationContext(), msg);
								}
							} else {
								String msg = object.getString("msg");
								ToastUtils.TextToast(getApplicationContext(),
										msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	private void checkPhonenuimber(String phon) {
		String url = "https://app2.service.example/carpark/person/user/index/ckmuser";
		String[] keys = { "mobile" };
		String[] values = { phon };
		HttpUtils.upload(RegistActivity.this, url, keys, values,
				new HttpUtils.BackJson() {

					@Override
					public void backJson(String content) {
						try {
							JSONObject object = new JSONObject(content);
							// A success code means the server knows the number: for an invite
							// lookup the inviter's id from data.id is sent as invite_code;
							// otherwise only the server message is shown and no code is requested.
							if (object.getString("code").equals(UCS.CODE_VALE)) {
								if (canregist) {
									// 邀请人已注册，带上邀请人id进行注册
									JSONObject jsonObject = object
											.getJSONObject("data");
									String invitecode = jsonObject
											.getString("id");
									mobile = phone.getText().toString()
											.trim();
									pass = password.getText().toString();
									again_pass = againpassword.getText()
											.toString();
									auty_code = code.getText().toString().trim();

									String[] keys = { "mobile", "password",
											"again_password", "vcode",
											"register_source", "invite_code" };
									String[] values = { mobile, pass,
											again_pass, auty_code, "4",
											invitecode };
									suitregist(keys, values);
									canregist = false;

								} else {
									String msg = object.getString("msg");
									ToastUtils.TextToast(
											getApplicationContext(), msg);
									canregist = false;
								}
							} else {
								// Any other code means the number was not found: an unknown
								// inviter clears the invite field, while an unknown own phone
								// triggers the verification-code request and the countdown.
								if (canregist) {
									ToastUtils.TextToast(
											getApplicationContext(), "您填写的手机尚未注册");
									invitecode.setText(null);
									canregist = false;
								} else {
									getcode(phon);
									getcodecontrol();
									canregist = false;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	private void getcode(String phone) {
		String url = "https://app2.service.example/carpark/person/vcode/index/vcode";
		String[] keys = { "mobile" };
		String[] values = { phone };
		HttpUtils.upload(RegistActivity.this, url, keys, values,
				new HttpUtils.BackJson() {

					@Override
					public void backJson(String content) {

						try {
							JSONObject object = new JSONObject(content);
							// Both outcomes only show the server's msg; no field or button state
							// changes here.
							if (object.getString("code").equals(UCS.CODE_VALE)) {
								String msg = object.getString("msg");
								ToastUtils.TextToast(getApplicationContext(),
										msg);
							} else {
								String msg = object.getString("msg");
								ToastUtils.TextToast(getApplicationContext(),
										msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
