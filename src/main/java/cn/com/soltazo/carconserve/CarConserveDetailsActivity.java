/*
 * Shows the details of one item fetched by the id passed in the intent, and lets the user claim
 * it. onCreate runs initview, getintentdate, initdate and getdetailsdate in that order. The intent
 * supplies id and numberflag, the userinfo preferences supply uid, and the detail request sends
 * both before its reply fills the text views. The freeget image acts as the claim button;
 * getintentdate, the detail reply and the claim reply can each lock it by swapping its background
 * and making it unclickable. Tapping storeinfo opens the store list for the same id.
 */
package cn.com.soltazo.carconserve;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.baseparent.BaseActivity;
import cn.com.soltazo.bean.BenDanDetails;
import cn.com.soltazo.date.UCS;
import cn.com.soltazo.httputils.HttpUtils;
import cn.com.soltazo.httputils.JsonParserUtils;
import cn.com.soltazo.personalcenter.LoginActivity;
import cn.com.soltazo.tools.ToastUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @包名:cn.com.soltazo.carconserve
 * @文件名:CarConserveDetailsActivity.java
 * @说明:本单详情Activity
 * 
 */
@ContentView(R.layout.activity_car_conserve_details)
public class CarConserveDetailsActivity extends BaseActivity {

	@ViewInject(R.id.title)
	private TextView title;

	@ViewInject(R.id.type)
	private TextView type;

	@ViewInject(R.id.date)
	private TextView date;

	@ViewInject(R.id.count)
	private TextView count;

	private String id;
	private String numberflag;

	@ViewInject(R.id.introduce)
	private TextView introduce;

	private BenDanDetails benDanDetails;

	@ViewInject(R.id.freeget)
	private ImageView freeget;

	@ViewInject(R.id.storeinfo)
	private LinearLayout storeinfo;

	private String uid;
	String cust_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the @ViewInject fields and the @OnClick handler; the steps below write to freeget
		// and the text views, so they must run after this.
		ViewUtils.inject(this);

		initview();
		// getintentdate must run before getdetailsdate because it sets id, and initdate must run
		// before it because it sets uid; both go into the detail request.
		getintentdate();
		initdate();
		getdetailsdate();
	}

	@Override
	public void initview() {
		super.initview();
		basetitle.setText("本单详情");
	}

	@Override
	public void initdate() {
		super.initdate();
		SharedPreferences prefs = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		// uid stays null when nothing is stored under that key, and the detail request then sends
		// only id.
		uid = prefs.getString("uid", null);
	}

	@Override
	@OnClick({ R.id.storeinfo, R.id.freeget })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.storeinfo:
			Intent intent = new Intent(getApplicationContext(),
					StoreInformationListActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.freeget:
			SharedPreferences prefs = getSharedPreferences("userinfo",
					Context.MODE_PRIVATE);
			// Read again at tap time rather than relying on the value from initdate, so a login
			// completed after onCreate is picked up.
			uid = prefs.getString("uid", null);
			if (uid != null) {
				freegetcoupon();
			} else {
				Intent loginIntent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(loginIntent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void getintentdate() {
		super.getintentdate();
		if (getIntent().getExtras() != null) {
			id = getIntent().getExtras().getString("id");
			// 本单ID;
			numberflag = getIntent().getExtras().getString("numberflag");
			// 判断本单是否是计数卡
			if (numberflag != null && numberflag.equals("0")) { // 是计数卡直范围显示该领取，不可以有点击效果
				// The list screen puts numberflag only for items whose num_type is "1", carrying
				// that item's num, so a count card with num "0" lands here and the button is
				// locked before any network reply.
				freeget.setBackgroundResource(R.drawable.maintenance_detail_04);
				freeget.setClickable(false);
			}
		}
	}

	/**
	 * 网络获取本单详情数据
	 */
	private void getdetailsdate() {
		String url = "http://app2.service.example/carpark/person/coupons/index/view";
		String[] param_name = null;
		String[] param_value = null;
		// An empty uid is treated like a missing one, and the server then gets id alone.
		if (uid != null && !uid.equals("")) {
			param_name = new String[] { "id", "uid" };
			param_value = new String[] { id, uid };
		} else {
			param_name = new String[] { "id" };
			param_value = new String[] { id };
		}

		HttpUtils.upload(this, url, param_name, param_value,
				new HttpUtils.BackJson() {
					@Override
					public void backJson(String jsons) {
						try {
							JSONObject jsonObject = new JSONObject(jsons);
							// A reply without a code field makes getString throw JSONException,
							// which the catch below turns into a server-error toast.
							if (jsonObject.getString("code").equals(UCS.CODE_VALE)) {
								String detailsJson = JsonParserUtils.ParsetoString(
										CarConserveDetailsActivity.this, jsons);
								benDanDetails = new BenDanDetails();
								Gson gson = new Gson();
								// Gson returns null for a null or empty payload, which the check
								// below guards against; the instance created just above is
								// replaced here in every case.
								benDanDetails = gson.fromJson(
										detailsJson, BenDanDetails.class);
								if (benDanDetails != null) {
									String get_id = benDanDetails.getGet_id();
									// For example, get_id "12" locks the button, while null, "" or
									// "0" leave it in whatever state getintentdate gave it.
									if (get_id != null
											&& !get_id.equals("")
											&& !get_id.equals("0")) {// 说明已经领取
										freeget.setBackgroundResource(R.drawable.maintenance_detail_03);
										freeget.setClickable(false);
									}
									String name = benDanDetails.getCust_name();
									cust_id = benDanDetails.getId();
									title.setText(name);
									type.setText(benDanDetails.getName());
									date.setText(benDanDetails.getCoup_end());
									String remark = benDanDetails.getRemark();
									introduce.setText(remark);
									// The count view shows the get_num field from the reply.
									count.setText(benDanDetails.getGet_num());
								}
							} else {
								// A missing msg field also throws and ends in the server-error
								// toast.
								String msg = jsonObject.getString("msg");
								ToastUtils.TextToast(
										getApplicationContext(), msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.TextToast(getApplicationContext(), "服务器异常");
						}
					}
				});
	}

	/**
	 * 领取该卡
	 */
	private void freegetcoupon() {

		String url = "http://app2.service.example/carpark/person/coupons/index/getcoupons";
		String[] param_name = new String[] { "uid", "id" };
		// uid is non-null here because onClick calls this method only after its null check.
		String[] param_value = new String[] { uid, id };
		HttpUtils.upload(this, url, param_name, param_value,
				new HttpUtils.BackJson() {

					@Override
					public void backJson(String jsons) {
						try {
							JSONObject jsonObject = new JSONObject(jsons);
							// isNull makes a missing or JSON-null code fall through to the else
							// branch instead of throwing.
							if (!jsonObject.isNull("code")
									&& jsonObject.getString("code").equals(
											UCS.CODE_VALE)) {
								ToastUtils.TextToast(
										getApplicationContext(),
										"领取成功");
								freeget.setBackgroundResource(R.drawable.maintenance_detail_03);
								freeget.setClickable(false);
							} else {
								String msg = jsonObject.getString("msg");
								ToastUtils.TextToast(
										getApplicationContext(),
										msg);
								// Both branches lock the button, so any parseable reply prevents a
								// second tap; only a JSONException leaves it clickable.
								freeget.setBackgroundResource(R.drawable.maintenance_detail_03);
								freeget.setClickable(false);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.TextToast(getApplicationContext(), "服务器异常");
						}
					}
				});

	}

}
