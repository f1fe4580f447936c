/*
 * First step of changing the bound phone. On start it reads "mobile" from the "userinfo"
 * preferences, shows it and requests a verification code for it at once. The returned "data" is
 * kept in code, and the next-step button compares the typed text with it locally before opening
 * ChangePhoneStep2Activity and finishing. The nocode button opens a dialog whose confirm action
 * opens the dialer.
 */
package cn.com.soltazo.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.basedialog.BaseDialog;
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
 * 
 * @Description: 修改绑定手机号第一步页面
 * 
 *
 */
@ContentView(R.layout.activity_change_phone)
public class ChangePhoneStep1Activity extends BaseActivity {
	@ViewInject(R.id.mobile)
	private TextView mobile;
	@ViewInject(R.id.newphone)
	private EditText newphone;
	@ViewInject(R.id.nextstep)
	private TextView nextstep;
	/**
	 * Null until the code request succeeds; equals(null) is false, so any input is rejected as
	 * wrong before then.
	 */
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initview();
		// initdate writes to the mobile view, so injection and initview must run first.
		initdate();
	}

	@Override
	public void initview() {
		super.initview();
		basetitle.setText("修改绑定手机号");
	}

	@Override
	public void initdate() {
		super.initdate();
		SharedPreferences sharedPreferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// With no stored value, null is shown as empty text and sent as the request's mobile
		// value.
		String mobilestr=sharedPreferences.getString("mobile", null);
		mobile.setText(mobilestr);
		getcode(mobilestr);
	}

	@Override
	public void getintentdate() {
		super.getintentdate();
	}

	@Override
	@OnClick({ R.id.nocode, R.id.nextstep })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.nocode:
			// 请求客服
			BaseDialog.showDialogforCall(this, "请呼叫客服", "400-000-0000",
					new BaseDialog.DoselectOk() {
						@Override
						public void doselectok() {
							// ACTION_DIAL only opens the dialer with the number filled in; the
							// user still places the call.
							Uri uri = Uri.parse("tel:4000000000");
							Intent it = new Intent(Intent.ACTION_DIAL, uri);
							startActivity(it);
						}
					});
			break;
		case R.id.nextstep:
			//填写的验证码是否正确
			if (InputControl.IsNUms(newphone)) {
				if(newphone.getText().toString().equals(code)){
					Intent intent=new Intent(getApplicationContext(),ChangePhoneStep2Activity.class);
					startActivity(intent);
					// Finishing here means Back from step 2 does not return to this screen.
					finish();
				}else{
					ToastUtils.TextToast(getApplicationContext(), "验证码输入错误");
				}
			}else{
				ToastUtils.TextToast(getApplicationContext(),"请输入合法的验证码");
			}
			break;
		}
	}
	
	/**
	 * 
	 * @Description: 获取验证码
	 * @param mobile
	 */
	private void getcode(String mobile){
		String url = "http://app.example/carpark/person/vcode/index/vcode";
		String[] keys = { "mobile" };
		String[] values = { mobile };
		HttpUtils.upload(this, url, keys, values, new HttpUtils.BackJson() {

			@Override
			public void backJson(String backdate) {
				try {
					JSONObject allobject = new JSONObject(backdate);
					String code = allobject.getString("code");
					if (code.equals(UCS.CODE_VALE)) {
						// Qualified with the outer class because the local code string shadows the
						// field.
						ChangePhoneStep1Activity.this.code=allobject.getString("data");
						String result=allobject.getString("msg");
						// The server's msg is toasted on success as well as on failure.
						ToastUtils.TextToast(getApplicationContext(), result);
					} else {
						String result=allobject.getString("msg");
						ToastUtils.TextToast(getApplicationContext(), result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
}
