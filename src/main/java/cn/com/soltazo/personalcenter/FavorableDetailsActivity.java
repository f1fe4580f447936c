/*
 * Shows one coupon's details, fetched from the server using the coupon id passed in the Intent and
 * the uid saved in the userinfo preferences by LoginActivity. onCreate reads the Intent and the
 * preferences before getcouponsdetails sends them. The asynchronous reply is parsed with Gson into
 * couponsDetails, and setView then fills the header, expiry, count and code. Tapping the code area
 * opens TwoDimenCodeActivity with the code and expiry text currently on screen. The store row
 * opens FavorableStoreListActivity with the coupon's id, and the load row opens a web page through
 * a VIEW intent.
 */
package cn.com.soltazo.personalcenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.baseparent.BaseActivity;
import cn.com.soltazo.bean.CouponsDetails;
import cn.com.soltazo.customviews.BaseScrollView;
import cn.com.soltazo.httputils.HttpUtils;
import cn.com.soltazo.httputils.JsonParserUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

@ContentView(R.layout.activity_favorable_details)
public class FavorableDetailsActivity extends BaseActivity {

	@ViewInject(R.id.titlelayout)
	private LinearLayout titlelayout;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.type)
	private TextView type;
	@ViewInject(R.id.time)
	private TextView time;
	@ViewInject(R.id.status)
	private TextView status;
	@ViewInject(R.id.isuse)
	private TextView isuse;
	@ViewInject(R.id.basescllowview)
	private BaseScrollView basescllowview;
	@ViewInject(R.id.twodimensionalcode)
	private LinearLayout twodimensionalcode;
	@ViewInject(R.id.storeinfolinearlayout)
	private LinearLayout storeinfolinearlayout;
	@ViewInject(R.id.load)
	private LinearLayout load;
	@ViewInject(R.id.code)
	private TextView code;

	/**
	 * id comes from the launching Intent's extras and uid from the userinfo preferences; both are
	 * sent as request parameters.
	 */
	private String uid, id;

	private CouponsDetails couponsDetails;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// getintentdate and initdate have to run before getcouponsdetails, because the request
		// sends the id and uid they set.
		getintentdate();
		initview();
		initdate();
		getcouponsdetails();
	}

	@Override
	public void initview() {
		super.initview();
		basetitle.setText("优惠券详情");
	}

	@Override
	public void initdate() {
		super.initdate();
		// Starts as an empty object, so a tap on the store row before the reply arrives reads a
		// field instead of dereferencing null.
		couponsDetails = new CouponsDetails();
		uid = getSharedPreferences("userinfo", 0).getString("uid", null);
	}

	@Override
	public void getintentdate() {
		super.getintentdate();
		// Requires the launching Intent to carry extras; without them getExtras() returns null and
		// this line throws.
		id = getIntent().getExtras().getString("id");
	}

	@Override
	@OnClick({ R.id.twodimensionalcode, R.id.storeinfolinearlayout, R.id.load })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 跳转到二维码
		case R.id.twodimensionalcode:
			Intent intent = new Intent(getApplicationContext(),
					TwoDimenCodeActivity.class);
			// The extras are the TextViews' current text, so until setView runs they carry
			// whatever the layout shows initially.
			intent.putExtra("code", code.getText());
			intent.putExtra("time", time.getText());
			startActivity(intent);
			break;
		// 跳转到商家列表
		case R.id.storeinfolinearlayout:
			Intent intentstor = new Intent(getApplicationContext(),
					FavorableStoreListActivity.class);
			// Passes the id from the parsed details, not the id this screen was opened with.
			intentstor.putExtra("id", couponsDetails.getId());
			startActivity(intentstor);
			break;
		case R.id.load:
			Intent intentweb = new Intent();
			// 指定action
			intentweb.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse("http://www.baidu.com");

			// 设置数据的uri
			intentweb.setData(content_url);
			startActivity(intentweb);
			break;
		}
	}

	// 获得优惠券详情
	private void getcouponsdetails() {
		String url = "http://api.example/carpark/person/coupons/index/mycouponsview";
		String keys[] = { "uid", "id" };
		String values[] = { uid, id };
		HttpUtils.upload(FavorableDetailsActivity.this, url, keys, values,
				new HttpUtils.BackJson() {
					@Override
					public void backJson(String resultjson) {
						// The reply is unwrapped by JsonParserUtils, and the resulting object is
						// mapped onto CouponsDetails by field name, replacing the placeholder
						// object.
						JSONObject date = JsonParserUtils
								.ParseToJsonObjerct(getApplicationContext(),
										resultjson);
						Gson gson = new Gson();
						couponsDetails = gson.fromJson(date.toString(),
								CouponsDetails.class);
						setView();
					}
				});
	}

	private void setView() {
		// Expired or used coupons get the _07 header and a not-usable note; any other status gets
		// _06 and no note.
		if (couponsDetails.getCoup_status().equals("过期")
				|| couponsDetails.getCoup_status().equals("已使用")) {
			titlelayout
					.setBackgroundResource(R.drawable.user_center_discount_coupon_07);
			isuse.setText("(不可使用)");
		} else {
			titlelayout
					.setBackgroundResource(R.drawable.user_center_discount_coupon_06);
		}
		title.setText(couponsDetails.getName());
		time.setText(couponsDetails.getCoup_end());
		// The status view is filled from get_num, not from the coupon status.
		status.setText(couponsDetails.getGet_num());
		// 从接口取出来
		code.setText(couponsDetails.getCode());
	}
}
