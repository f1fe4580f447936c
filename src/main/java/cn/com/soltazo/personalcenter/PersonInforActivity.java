/*
 * Edits the signed-in user's nickname and sex, and shows their avatar, using the profile stored in
 * the "userinfo" preferences. initdate fills the fields, and onResume refreshes the nickname and
 * the remote avatar, which is loaded by adding the image host prefix to the stored img_url path.
 * Saving posts mid, nickname and sex to the edit endpoint. On success it writes them back to
 * preferences, returns result code 4 and finishes. Separately, a "personalcenterFragement"
 * broadcast that carries FILENAME is handed through the handler to the main thread, which shows
 * that local file and stores its path as AVATARS_native.
 */
package cn.com.soltazo.personalcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.baseparent.BaseActivity;
import cn.com.soltazo.date.UCS;
import cn.com.soltazo.httputils.HttpUtils;
import cn.com.soltazo.tools.ToastUtils;
import cn.com.soltazo.uppictker.PopUpActivity;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_person_infor)
public class PersonInforActivity extends BaseActivity {

	@ViewInject(R.id.userimagesss)
	private ImageView userimage;

	@ViewInject(R.id.username)
	private EditText username;

	@ViewInject(R.id.sex)
	private TextView sex;


	@ViewInject(R.id.sexlayout)
	private LinearLayout sexlayout;

	/**
	 * Registered in onCreate for the "personalcenterFragement" action, the same flag that is
	 * passed to PopUpActivity when the avatar row is tapped.
	 */
	private LocationBroadcastReceiver receiver;

	/**
	 * Set by the receiver just before it posts a message, so handleMessage always reads the latest
	 * received path.
	 */
	private String filename;

	@ViewInject(R.id.upuserpic)
	private LinearLayout upuserpic;

	@ViewInject(R.id.save)
	private ImageView save;
	/**
	 * Sex code: "1" shows as 男 and "2" as 女. It stays null until it is read from preferences or
	 * the sex row is tapped, and saving is blocked while it is null.
	 */
	private String sexstr;
	/**
	 * Member id read in initdate; it is sent with the edit request to identify the user.
	 */
	private String mid;
	private String nickname;
	String img_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initview and initdate, because both write to injected views.
		ViewUtils.inject(this);
		initview();
		initdate();
		registbroadcast();
	}

	/**
	 * Created on the main thread, so handleMessage can update userimage even though the broadcast
	 * path only reaches it by message. what 0 is the only handled case.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Uri mUri = Uri.parse(filename);
				userimage.setImageURI(mUri);
				SharedPreferences preferences = getSharedPreferences("userinfo",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();// 获取编辑器
				editor.putString("AVATARS_native", filename);
				editor.commit();// 提交修改
			}
		}
	};

	@Override
	public void initview() {
		super.initview();
		basetitle.setText("个人资料");
	}

	public void onResume() {
		super.onResume();
		SharedPreferences preferences = getSharedPreferences("userinfo",
				MODE_PRIVATE);
		String nicknamestr = preferences.getString("nickname", "请编辑昵称");
		// nickname holds the value from initdate or from the last save, so the text is reset only
		// when the stored nickname has changed since then.
		if (!nicknamestr.equals(nickname)) {// 未保存的昵称修改不被覆盖
			username.setText(nicknamestr);
		}
		img_url = preferences.getString("img_url", null);

		// A null or empty path skips loading, so whatever image is already shown stays in place.
		if (img_url != null && !img_url.equals("")) {
			BitmapUtils bitmapUtils = new BitmapUtils(PersonInforActivity.this);
			bitmapUtils.display(userimage, "http://img.soltazo.example" + img_url);

		}
		basetitle.setText("个人资料");
	}

	@Override
	public void initdate() {
		super.initdate();

		SharedPreferences preferences = getSharedPreferences("userinfo",
				MODE_PRIVATE);
		sexstr = preferences.getString("sex", null);
		nickname = preferences.getString("nickname", null);
		username.setText(nickname);
		String im = preferences.getString("img_url", null);
		
		System.out.println("**personinfor里initdate读取**UCS.IMAGECOMMON"+im);
		
		// Codes other than "1" and "2" are shown raw. A null code sets null text, which leaves the
		// field empty.
		sex.setText(sexstr);
		if (sexstr != null && sexstr.equals("1")) {
			sex.setText("男");
		}else if (sexstr != null && sexstr.equals("2")) {
			sex.setText("女");
		}

		if (im != null && !im.equals("")) {
			BitmapUtils bitmapUtils = new BitmapUtils(PersonInforActivity.this);
			bitmapUtils.display(userimage, "http://img.soltazo.example" + im);

		}

		mid = preferences.getString("mid", null);

	}

	@Override
	public void getintentdate() {
		super.getintentdate();
	}

	@OnClick({ R.id.sexlayout, R.id.upuserpic, R.id.save })
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		// Opens the picker with a flag that matches the action this activity listens for, so the
		// chosen file can come back as a broadcast.
		case R.id.upuserpic:
			Intent popuimage = new Intent(getApplicationContext(),
					PopUpActivity.class);
			popuimage.putExtra("flag", "personalcenterFragement");
			startActivity(popuimage);
			break;

		case R.id.sexlayout:
			// Toggles the display: anything other than 女, including empty, becomes 女/"2", and 女
			// becomes 男/"1". For example, the first tap on a blank field picks 女.
			if (sex.getText() != null && !sex.getText().equals("女")) {
				sex.setText("女");
				sexstr = "2";
			} else {
				sex.setText("男");
				sexstr = "1";
			}

			break;

		case R.id.save:
			// Both checks must pass before save: the nickname must be non-empty and a sex code
			// must exist. Otherwise a toast names what is missing.
			if(!TextUtils.isEmpty(username.getText())){
				if (sexstr != null) {
					save();
				} else {
					ToastUtils.TextToast(getApplicationContext(), "请选择型别");
				}

			}else {
				ToastUtils.TextToast(getApplicationContext(), "请编辑昵称");
			}

			
			break;

		default:
			break;
		}
	}

	private void registbroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("personalcenterFragement");
		receiver = new LocationBroadcastReceiver();
		registerReceiver(receiver, filter);
	}

	private class LocationBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("personalcenterFragement")) {
				filename = intent.getStringExtra("FILENAME");

				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}
		}
	}

	private void save() {

		// The nickname is captured before the request so the callback stores exactly the value
		// that was submitted.
		nickname = username.getText().toString();
		String url = "http://app2.soltazo.example/carpark/person/member/index/edit";
		String[] keys = { "mid", "nickname", "sex" };
		String[] values = { mid, nickname, sexstr };
		HttpUtils.upload(this, url, keys, values, new HttpUtils.BackJson() {

			@Override
			public void backJson(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Success needs a present "code" equal to UCS.CODE_VALE. Any other code shows
					// the server's "msg", and unparsable JSON shows a server-error toast.
					if (!jsonObject.isNull("code")
							&& jsonObject.getString("code").equals(
									UCS.CODE_VALE)) {
						ToastUtils.TextToast(getApplicationContext(), "修改成功");
						SharedPreferences preferences = getSharedPreferences(
								"userinfo", MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();// 获取编辑器
						editor.putString("nickname", nickname);
						// img_url is the value read in onResume, so the stored avatar path is
						// written back unchanged.
						editor.putString("img_url", img_url);
						System.out.println(img_url);
						
						editor.putString("sex", sexstr);
						
						System.out.println("**personinfor第二次保存**UCS.IMAGECOMMON"+img_url);
						editor.commit();// 提交修改
						
						preferences = getSharedPreferences("userinfo",
								MODE_PRIVATE);
						img_url = preferences.getString("img_url", null);
						
						System.out.println("**保存了立刻提出来看看**UCS.IMAGECOMMON"+img_url);

						Intent intent = new Intent();
						// Result code 4 is the value PersonalCenterFragment.onActivityResult
						// checks before it reloads the nickname and avatar.
						setResult(4, intent);
						finish();

					} else {
						String msg = jsonObject.getString("msg");
						ToastUtils.TextToast(getApplicationContext(), msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.TextToast(getApplicationContext(), "服务器异常");
				}
			}
		});
	}
}
