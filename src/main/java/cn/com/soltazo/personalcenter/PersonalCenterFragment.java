/*
 * Profile tab shown while logged in. On creation, and again on every resume, it reads nickname and
 * img_url from the "userinfo" preferences; it loads the avatar from the image host plus that path.
 * Tapping the avatar opens PersonInforActivity for a result, and result code 4 triggers the same
 * reload. Other rows open their own screens. Logging out clears all "userinfo" entries and
 * broadcasts "personnologin" within this app. A "userinfo" broadcast with FILENAME, once
 * registbroadcast has registered it, stores that path as AVATARS_native through the handler.
 */
package cn.com.soltazo.personalcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.soltazo.R;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PersonalCenterFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Set in onCreateView, which runs before onResume reads preferences through it.
	 */
	Context mContext;
	private View view;
	@ViewInject(R.id.userimagesss)
	private ImageView userimage;

	@ViewInject(R.id.nickname)
	private TextView nickname;

	@ViewInject(R.id.basetitle)
	private TextView basetitle;
	@ViewInject(R.id.baseback)
	private ImageView baseback;
	@ViewInject(R.id.exitlogin)
	private TextView exitlogin;
	private boolean islogin = true;

	@ViewInject(R.id.center)
	private LinearLayout center;

	@ViewInject(R.id.myintegral)
	private LinearLayout myintegral;
	@ViewInject(R.id.cash)
	private LinearLayout cash;
	@ViewInject(R.id.favorable)
	private LinearLayout favorable;

	@ViewInject(R.id.accountmanager)
	private LinearLayout accountmanager;
	@ViewInject(R.id.feedsuggest)
	private LinearLayout feedsuggest;
	@ViewInject(R.id.myinvitecode)
	private LinearLayout myinvitecode;

	@ViewInject(R.id.seximage)
	private ImageView seximage;

	String sex;

	private String nicknamestr;

	private LocationBroadcastReceiver receiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so root layout params from the XML are not applied.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_personalcenter_01, null);
		ViewUtils.inject(this, view);
		mContext = getActivity();
		initview();
		initdate();
		return view;
	}

	/**
	 * Saves the path received by the broadcast receiver; what 0 is the only handled message.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

				SharedPreferences preferences = getActivity()
						.getSharedPreferences("userinfo", getActivity().MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();// 获取编辑器
				editor.putString("AVATARS_native", filename);
				editor.commit();// 提交修改
			}
		}

	};

	String filename;

	String img_url;

	public void onResume() {
		super.onResume();
		SharedPreferences preferences = mContext.getSharedPreferences(
				"userinfo", getActivity().MODE_PRIVATE);
		// The default text appears when no nickname is stored, for example right after logout
		// clears the preferences.
		nicknamestr = preferences.getString("nickname", "请编辑昵称");
		nickname.setText(nicknamestr);
		img_url = preferences.getString("img_url", null);
		
		System.out.println("**personxcenter里onresume读取**UCS.IMAGECOMMON"+img_url);
		
		// A null or empty path skips loading and keeps the current image.
		if (img_url != null && !img_url.equals("")) {
			BitmapUtils bitmapUtils = new BitmapUtils(mContext);
			bitmapUtils.display(userimage, "http://img.soltazo.example" + img_url);

		}

		basetitle.setText("个人中心");

	}

	private void initview() {

		basetitle.setText("个人中心");

	}

	private void initdate() {
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"userinfo", getActivity().MODE_PRIVATE);
		nicknamestr = preferences.getString("nickname", "请编辑昵称");
		nickname.setText(nicknamestr);
		img_url = preferences.getString("img_url", null);
		
		System.out.println("**personxcenter里initdate读取**UCS.IMAGECOMMON"+img_url);
		
		if (img_url != null && !img_url.equals("")) {
			BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
			bitmapUtils.display(userimage, "http://img.soltazo.example" + img_url);

		}
	}

	@OnClick({ R.id.exitlogin, R.id.userimagesss, R.id.center, R.id.myintegral,
			R.id.cash, R.id.favorable, R.id.feedsuggest, R.id.accountmanager,
			R.id.myinvitecode })
	public void onClick(View view) {
		switch (view.getId()) {
		// Request code 4 matches the result code PersonInforActivity sets after a successful save.
		case R.id.userimagesss:
			Intent personInforIntent = new Intent(getActivity(),
					PersonInforActivity.class);
			startActivityForResult(personInforIntent, 4);

			break;

		case R.id.favorable:
			Intent fav = new Intent(getActivity(), FavorableActivity.class);
			startActivity(fav);

			break;

		case R.id.cash:
			Intent cashIntent = new Intent(getActivity(), MyCashActivity.class);
			startActivity(cashIntent);
			break;

		case R.id.myintegral:
			Intent integralIntent = new Intent(getActivity(),
					MyIntegralActivity.class);
			startActivity(integralIntent);
			break;
		case R.id.myinvitecode:
			Intent invite = new Intent(getActivity(),
					MyinvitecodeActivity.class);
			startActivity(invite);
			break;
		case R.id.feedsuggest:
			Intent feedbackIntent = new Intent(getActivity(),
					FeedSuggestActivity.class);
			startActivity(feedbackIntent);
			break;
		case R.id.accountmanager:
			Intent accountIntent = new Intent(getActivity(),
					UserManagerActivity.class);
			startActivity(accountIntent);
			break;
		case R.id.exitlogin:
			SharedPreferences user = getActivity().getSharedPreferences("userinfo",
					getActivity().MODE_PRIVATE);
			// clear removes every key, including nickname, img_url and mid, so later reads fall
			// back to their defaults.
			user.edit().clear().commit();
			Intent intentbroad = new Intent();
			// Receivers of "personnologin" get flag "no" to mark the logged-out state.
			intentbroad.putExtra("flag", "no");
			intentbroad.setAction("personnologin");
			intentbroad.setPackage(getActivity().getPackageName());// 只发给本应用
			getActivity().sendBroadcast(intentbroad);

			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode rather than requestCode, so any child returning 4 triggers the
		// reload.
		switch (resultCode) {
		case 4:
			SharedPreferences preferences = getActivity()
					.getSharedPreferences("userinfo",
							getActivity().MODE_PRIVATE);
			nicknamestr = preferences.getString("nickname", "请编辑昵称");
			nickname.setText(nicknamestr);
			img_url = preferences.getString("img_url", null);
                 System.out.println("**personxcenter里result读取**UCS.IMAGECOMMON"+img_url);
			if (img_url != null && !img_url.equals("")) {
				BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
				bitmapUtils.display(userimage, "http://img.soltazo.example" + img_url);

			}
			break;

		default:
			break;
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only logs one line when the tab becomes visible and another when it is hidden.
		if (isVisibleToUser) {
			System.out.println("wansui");
		} else {
			System.out.println("shabi");
		}
	}

	/**
	 * Registers on the host activity, so getActivity() must be non-null when this is called.
	 */
	private void registbroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("userinfo");
		receiver = new LocationBroadcastReceiver();
		getActivity().registerReceiver(receiver, filter);
	}

	private class LocationBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("userinfo")) {
				filename = intent.getStringExtra("FILENAME");

				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}
		}
	}

}
