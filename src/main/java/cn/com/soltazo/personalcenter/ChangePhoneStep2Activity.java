/*
 * Second step of changing the bound phone. Pressing getcode first asks the ckmuser endpoint
 * whether the typed number exists; only a non-success reply starts a 60-second countdown and
 * requests a verification code, whose "data" is kept in codestr. Pressing suit checks the number
 * format, that the code is numeric and that it equals codestr, then posts uid, mobile and vcode to
 * the edit endpoint. On success it opens LoginActivity and finishes. The countdown thread sends
 * one message per second to handler, which updates the getcode button.
 */
package cn.com.soltazo.personalcenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.basedialog.BaseDialog;
import cn.com.soltazo.baseparent.BaseActivity;
import cn.com.soltazo.bean.PortUrl;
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
 * 
 * @Description: 设置手机绑定页面
 * 
 */
@ContentView(R.layout.activity_change_phone_step2)
public class ChangePhoneStep2Activity extends BaseActivity {
    @ViewInject(R.id.phone)
    private EditText phone;
    @ViewInject(R.id.code)
    private EditText code;
    @ViewInject(R.id.suit)
    private TextView suit;
    @ViewInject(R.id.getcode)
    private TextView getcode;
    @ViewInject(R.id.nocode)
    private TextView nocode;
    /**
     * Read from "userinfo" preferences; null if absent, and sent as-is on submit.
     */
    private String uid;
    private String mobile;
    /**
     * Null until a code request succeeds, so submit rejects every code before that.
     */
    String codestr;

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
        basetitle.setText("修改绑定手机号");
    }

    @Override
    public void initdate() {
        super.initdate();
        SharedPreferences sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        uid=sharedPreferences.getString("uid", null);
    }

    @Override
    public void getintentdate() {
        super.getintentdate();
    }

    @Override
    @OnClick({R.id.getcode, R.id.nocode, R.id.suit})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.getcode:
                // The number format is checked before any network request is made.
                if (InputControl.isPhoneNumber(phone)) {
                    checkPhonenuimber(phone.getText().toString());
                } else {
                    ToastUtils.TextToast(getApplicationContext(),
                            "请输入合法的手机号码");
                }
                break;
            case R.id.nocode:
                // 请求客服
                BaseDialog.showDialogforCall(this, "请呼叫客服", "400-000-0000",
                        new BaseDialog.DoselectOk() {
                            @Override
                            public void doselectok() {
                                Uri uri = Uri.parse("tel:4000000000");
                                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                                startActivity(it);
                            }
                        });
                break;
            case R.id.suit:
                if (InputControl.isPhoneNumber(phone)) {
                    if (InputControl.IsNUms(code)) {
                    	// This local match is required before the server also receives the code as
                    	// vcode.
                    	if (code.getText().toString().equals(codestr)) {
							suit();
						}else{
							ToastUtils.TextToast(getApplicationContext(), "验证码填写错误");
						}
                    } else {
                        ToastUtils.TextToast(getApplicationContext(),"请输入数字验证码");
                    }

                } else {
                    ToastUtils.TextToast(getApplicationContext(), "请输合法的手机号码");
                }
                break;
        }
    }

    private void getcodecontrol() {
    	// Disabling the button stops a second press from starting another countdown thread;
    	// handler enables it again when the count reaches 1.
    	getcode.setClickable(false);
		new Thread(){
			public void run() {
				// Sends 60, 59, down to 1, about one second apart, and stops early once the
				// activity is finishing so no more messages are posted after the screen closes.
				for (int i = 60; i>0 && !isFinishing(); i--) {
					// A new Message is needed each time because a message already handed to the
					// queue must not be reused.
					Message message=new Message();
					message.arg1=i;
					handler.sendMessage(message);
					try {
						// An interrupt only logs, and the loop carries on with the next count.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
    	}.start();
	}
    
    /**
     * Created on the main thread during construction, so handleMessage runs there and may change
     * the button.
     */
    Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			int i=msg.arg1;
			// For example, arg1 45 shows "45获取验证码".
			getcode.setText(i+"获取验证码");
			// Only the final message, carrying 1, resets the text and makes the button clickable
			// again.
			if (i<=1) {
				getcode.setText("再次获取验证码");
				getcode.setClickable(true);
			}
		};
	};
    
    /**
     * 
     * 
     * @Description: 提交新手机号及验证码
     */
    private void suit() {
    	mobile=phone.getText().toString();
        String url = "http://app.example/carpark/person/" +PortUrl.EDITPHONE;
        String[] keys = {"uid","mobile","vcode"};
        // The code text is sent as typed; it has already matched codestr in onClick.
        String[] values={uid,mobile,code.getText().toString()};
        HttpUtils.upload(this, url, keys, values, new HttpUtils.BackJson() {

            @Override
            public void backJson(String backdate) {
                try {
                    JSONObject allobject = new JSONObject(backdate);
                    // This local code string shadows the EditText field of the same name inside
                    // the callback.
                    String code = allobject.getString("code");
                    if (code.equals(UCS.CODE_VALE)) {
                        ToastUtils.TextToast(getApplicationContext(), "修改成功");
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        String result = allobject.getString("msg");
                        ToastUtils.TextToast(getApplicationContext(), result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 
     * @Description: 判断该手机号是否被注册过
     * @param phone
     */
    private void checkPhonenuimber(final String phone) {
        String url = "http://app.example/carpark/person/user/index/ckmuser";
        String[] keys = {"mobile"};
        String[] values = {phone};
        HttpUtils.upload(this, url, keys, values, new HttpUtils.BackJson() {

            @Override
            public void backJson(String backdate) {
                try {
                    JSONObject allobject = new JSONObject(backdate);
                    String code = allobject.getString("code");
                    // For this endpoint a success code means the number is already registered, so
                    // success is refused and any other code goes on to send a code.
                    if (code.equals(UCS.CODE_VALE)) {
                        ToastUtils.TextToast(getApplicationContext(), "该手机号码已经被注册");
                    } else {
                        // The countdown starts before the code request replies, so the button
                        // stays locked even if that request fails.
                        getcodecontrol();
                        getcode(phone);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getcode(String mobile) {
        String url = "http://app.example/carpark/person/vcode/index/vcode";
        String[] keys = {"mobile"};
        String[] values = {mobile};
        HttpUtils.upload(this, url, keys, values, new HttpUtils.BackJson() {

            @Override
            public void backJson(String backdate) {
                try {
                    JSONObject allobject = new JSONObject(backdate);
                    String code = allobject.getString("code");
                    if (code.equals(UCS.CODE_VALE)) {
                        String result = allobject.getString("msg");
                        ToastUtils.TextToast(getApplicationContext(), result);
                        // Stored after the msg toast; a missing "msg" throws first and leaves
                        // codestr unchanged.
                        codestr = allobject.getString("data");
                    } else {
                        String result = allobject.getString("msg");
                        ToastUtils.TextToast(getApplicationContext(), result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
