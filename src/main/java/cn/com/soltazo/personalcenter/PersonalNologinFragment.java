/*
 * Placeholder profile tab for users who are not logged in. It reuses the logged-in layout, hides
 * the logout row and shows 点击登录 in place of a nickname. Every bound row, including the avatar,
 * opens LoginActivity with flag "personnologin", which is the same name as the action the
 * logged-in tab broadcasts on logout.
 */
package cn.com.soltazo.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.soltazo.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PersonalNologinFragment extends Fragment implements
		View.OnClickListener {

	private View view;

	@ViewInject(R.id.nickname)
	private TextView nickname;

	@ViewInject(R.id.basetitle)
	private TextView basetitle;

	@ViewInject(R.id.exitlogin)
	private TextView exitlogin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_personalcenter_01, null);
		ViewUtils.inject(this, view);
		initview();
		return view;
	}

	private void initview() {

		basetitle.setText("个人中心");
		// The layout is shared with the logged-in tab, so logout is hidden rather than removed.
		exitlogin.setVisibility(View.GONE);
		nickname.setText("点击登录");

	}

	@OnClick({ R.id.exitlogin, R.id.userimagesss, R.id.center, R.id.myintegral,
			R.id.cash, R.id.favorable, R.id.feedsuggest, R.id.accountmanager,
			R.id.myinvitecode })
	public void onClick(View view) {

		// Ignores which view was tapped, so all rows lead to the same login screen.
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		intent.putExtra("flag", "personnologin");
		startActivity(intent);

	}

}
