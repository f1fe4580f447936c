/*
 * Resets a forgotten password in two steps. Tapping getcode checks the phone format locally.
 * checkPhonenuimber then asks the server whether that mobile has an account; if it does, it stores
 * the returned uid, starts a 60-second countdown on the button and requests an SMS code. Tapping
 * suit checks that both passwords and the code are filled in, then posts uid, mobile, both
 * passwords and the code; success finishes the activity. Every network callback parses JSON and
 * shows the server's "msg" when the code does not match UCS.CODE_VALE.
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

@ContentView(R.layout.activity_re_set_pasd)
public class ReSetPasdActivity extends BaseActivity {

	@ViewInject(R.id.phone)
	private EditText phone;
	@ViewInject(R.id.getcode)
	private TextView getcode;
	@ViewInject(R.id.code)
	private EditText code;
	@ViewInject(R.id.password)
	private EditText password;
	@ViewInject(R.id.againpass)
	private EditText againpass;
	@ViewInject(R.id.suit)
	private TextView suit;

	/**
	 * Holds the "data" field of the latest successful code request.
	 */
	private String codestr;
	/**
	 * Account id from the existence check. It stays null until a lookup succeeds and is sent as
	 * "uid" on reset.
	 */
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initview();
		initdate();
	}

	@Override
	public void initview() {
		super.initview();
		basetitle.setText("忘记密码");
	}

	@Override
	public void initdate() {
		super.initdate();
	}

	@Override
	public void getintentdate() {
		super.getintentdate();
	}

	@OnClick({ R.id.getcode, R.id.suit })
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.getcode:

			if (InputControl.isPhoneNumber(phone)) {
				checkPhonenuimber(phone.getText().toString());

			} else {
				ToastUtils.TextToast(getApplicationContext(), "请输入合法的手机号码");
			}

			break;
		case R.id.suit:

			// Checks run in order: both password fields first, then the code. Only the first
			// failure is reported.
			if (TextUtils.isEmpty(password.getText().toString())
					|| TextUtils.isEmpty(againpass.getText().toString())) {
				ToastUtils.TextToast(getApplicationContext(), "请输入密码");
			} else if (TextUtils.isEmpty(code.getText().toString())) {
				ToastUtils.TextToast(getApplicationContext(), "请输入验证码");
			} else {
				resetpass();
			}

			break;

		default:
			break;
		}
	}

	// 验证用户是否存在
	private void checkPhonenuimber(final String phone) {
		String url = "https://app2.soltazo.example/carpark/person/user/index/ckmuser";
		String[] keys = { "mobile" };
		String[] values = { phone };
		HttpUtils.upload(this, url, keys, values, new HttpUtils.BackJson() {
			public void backJson(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// A response with no "code" throws JSONException, which is only printed, so
					// the user sees no toast.
					if (jsonObject.getString("code").equals(UCS.CODE_VALE)) {
						JSONObject date = jsonObject.getJSONObject("data");
						uid = date.getString("id");
						// The countdown starts before the code request is sent, so the button is
						// locked even if that request fails.
						getcodecontrol();
						getcode(phone);
					} else {
						String msg = jsonObject.getString("msg");
						ToastUtils.TextToast(getApplicationContext(), msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void getcode(String mobile) {
		String url = "https://app2.soltazo.example/carpark/person/vcode/index/vcode";
		String[] keys = { "mobile" };
		String[] values = { mobile };
		HttpUtils.upload(this, url, keys, values, new HttpUtils.BackJson() {

			@Override
			public void backJson(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getString("code").equals(UCS.CODE_VALE)) {
						String msg = jsonObject.getString("msg");
						ToastUtils.TextToast(getApplicationContext(), msg);

						codestr = jsonObject.getString("data");
					} else {
						String msg = jsonObject.getString("msg");
						ToastUtils.TextToast(getApplicationContext(), msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void resetpass() {
		String url = "https://app2.soltazo.example/carpark/person/user/index/resetpass";
		String[] keys = { "uid", "mobile", "password", "again_password", "vcode" };
		// Values are paired with keys by position, so both arrays must keep the same order.
		String[] values = { uid, phone.getText().toString(),
				password.getText().toString(), againpass.getText().toString(),
				code.getText().toString() };
		HttpUtils.upload(this, url, keys, values, new HttpUtils.BackJson() {

			@Override
			public void backJson(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getString("code").equals(UCS.CODE_VALE)) {
						ToastUtils.TextToast(getApplicationContext(), "修改成功");
						ReSetPasdActivity.this.finish();

					} else {
						String msg = jsonObject.getString("msg");
						ToastUtils.TextToast(getApplicationContext(), msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void getcodecontrol() {

		// Blocks repeat taps until the handler sees the countdown reach 1.
		getcode.setClickable(false);
		new Thread() {
			public void run() {

				// Sends 60 down to 1, one per second, and stops early once the activity is
				// finishing. For example, the message with arg1 = 60 arrives at once and the one
				// with arg1 = 1 about 59 seconds later.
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
	 * Created on the main thread, so the countdown thread's messages update the button safely.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			int i = msg.arg1;
			getcode.setText(i + "获取验证码");
			// At 1 the label switches to the retry text and clicking is restored. Higher values
			// show the remaining seconds before the label text.
			if (i <= 1) {
				getcode.setText("再次获取验证码");
				getcode.setClickable(true);
			}

		};
	};

}
