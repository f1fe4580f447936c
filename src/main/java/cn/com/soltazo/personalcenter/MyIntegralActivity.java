/*
 * Lists items that can be bought with points and redeems one when it is tapped. On start it reads
 * the uid from preferences, fetches the user's point total and the list of items, and builds a new
 * MyIntegralAdapter from that list. A tap compares the item's integral_change with the stored
 * total. If the user can afford it, the redemption is posted, and a success reply subtracts the
 * cost locally and updates the total shown. The total is kept both as text (integralstr) and as an
 * int (jifen), and the cost travels from the tap to the reply in itmejifen.
 */
package cn.com.soltazo.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.baseparent.BaseActivity;
import cn.com.soltazo.bean.MyInteger;
import cn.com.soltazo.date.UCS;
import cn.com.soltazo.httputils.HttpUtils;
import cn.com.soltazo.httputils.JsonParserUtils;
import cn.com.soltazo.tools.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_my_integral)
public class MyIntegralActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.integral)
	private TextView integral;
	@ViewInject(R.id.integrallistview)
	private ListView integrallistview;
	private List<MyInteger> myintegerlist;
	private String uid;

	private String integralstr; // 当前账户积分数量
	private int jifen; // 当前账户积分数量
	/**
	 * Set on each tap and read when the redemption reply arrives, so the amount subtracted is the
	 * cost of the most recent tap.
	 */
	private int itmejifen;// 点击item积分数量
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initview();
		initdate();
		getmyIntegralates();

	}

	@Override
	public void initview() {
		super.initview();
		basetitle.setText("积分兑换");
		integrallistview.setOnItemClickListener(this);

		rightimage.setBackgroundResource(R.drawable.point_05);
		rightimage.setVisibility(View.GONE);
	}

	@Override
	public void initdate() {
		super.initdate();
		myintegerlist = new ArrayList<MyInteger>();
		SharedPreferences spf = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		uid = spf.getString("uid", null);
	}

	@Override
	public void getintentdate() {
		super.getintentdate();

	}

	@Override
	@OnClick({ R.id.rightimage })
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.rightimage:
			// Opens the cash-coupon list screen.
			Intent intent = new Intent(getApplicationContext(),
					MyCashActivity.class);
			startActivity(intent);

			break;

		default:
			break;
		}
	}

	private void setadapter() {
		// A new adapter is built on each call because the fetch callback replaces myintegerlist
		// with a new list instead of filling the old one.
		MyIntegralAdapter adapter = new MyIntegralAdapter(myintegerlist,
				getApplicationContext());
		integrallistview.setAdapter(adapter);
	}

	// 获取积分列表
	private void getmyIntegralates() {

		String url = "http://app2.xingtu.example/carpark/person/coupons/index/cash";
		String[] key = new String[] { "uid" };
		String[] value = new String[] { uid };

		HttpUtils.upload(MyIntegralActivity.this, url, key, value,
				new HttpUtils.BackJson() {

					@Override
					public void backJson(String jsonString) {

						JSONObject jo = JsonParserUtils.ParseToJsonObjerct(
								getApplicationContext(), jsonString);
						try {
							// The reply must contain "total" and "data". A missing key throws
							// JSONException, which is only logged, so the previous total and list
							// stay on screen.
							integralstr = jo.getString("total"); // 当前账户积分数量
							integral.setText(integralstr);
							JSONArray ja = jo.getJSONArray("data");
							Gson gson = new Gson();
							myintegerlist = gson.fromJson(ja.toString(),
									new TypeToken<List<MyInteger>>() {
									}.getType());

							setadapter();
						} catch (JSONException e) {

							e.printStackTrace();
						}

					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A null or empty total counts as 0 points.
		if (integralstr != null && !integralstr.equals("")){
		jifen=Integer.parseInt(integralstr);
		}else{
			jifen=0;
		}
		String itemjifenstr=myintegerlist.get(position).getIntegral_change(); //点击积分数量
		 // The item's cost must be a decimal integer string, because Integer.parseInt throws on
		 // anything else.
		 itmejifen=Integer.parseInt(itemjifenstr);
		
		// Redeems only when the total covers the cost: 100 points against a 30-point item goes
		// ahead, while 20 against 30 shows the not-enough-points toast.
		if(jifen>=itmejifen){
			
			String itemId = myintegerlist.get(position).getId();
			changeintegral(itemId);
		}else{
			ToastUtils.TextToast(getApplicationContext(), "您的积分不足，每天签到送积分");
		}
		

	}

	private void changeintegral(String id) {
		String url = "http://app2.xingtu.example/carpark/person/coupons/index/cashinteg";
		String[] key = new String[] { "id", "uid" };
		String[] value = new String[] { id, uid, };

		HttpUtils.upload(MyIntegralActivity.this, url, key, value,
				new HttpUtils.BackJson() {

					@Override
					public void backJson(String jsonString) {
						JSONObject jo;
						try {
							jo = new JSONObject(jsonString);
							// Success needs a non-null "code" equal to UCS.CODE_VALE; any other
							// reply shows its "msg" text.
							if (jo.isNull("code") == false && jo.getString("code").equals(UCS.CODE_VALE)) {
								ToastUtils.TextToast(getApplicationContext(),
										"兑换成功");
								// The total is updated locally instead of being fetched again: 100
								// - 30 leaves 70, written to both integralstr and the label, so
								// the next tap is checked against 70.
								jifen=jifen-itmejifen;
								integralstr=jifen+"";
								integral.setText(jifen+"");
							} else {
								String msg = jo.getString("msg");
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
