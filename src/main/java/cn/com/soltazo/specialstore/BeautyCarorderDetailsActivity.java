/*
 * Shows one reservation order and lets the member cancel it. Intent extras give the order id, mid
 * and the store name and address, which fill the header views. The details request posts the id;
 * on success UIFresh shows the reservation time and status title and builds the sub-service list.
 * It then hides the cancel button for a failed or cancelled order. Cancelling first asks for
 * confirmation, then posts the id to the cancel endpoint and closes the screen on success.
 */
package cn.com.soltazo.specialstore;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.basedialog.BaseDialog;
import cn.com.soltazo.baseparent.BaseActivity;
import cn.com.soltazo.bean.SubService;
import cn.com.soltazo.httputils.HttpUtils;
import cn.com.soltazo.tools.SetListViewHeight;
import cn.com.soltazo.tools.ToastUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美车预约单详情
 */
public class BeautyCarorderDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView orderdetailslv;
	private TextView res_time, basetitle, cancle_status, cancleorder,
			storeaddresstv, storenametv;
	private String mid, id, subid, storename, storeaddress;
	private SubService beautyService;
	private List<SubService> beautyServicesList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancle_beauty_carorder);
		// Must run before initView, which copies storename and storeaddress into their TextViews.
		getintentdate();
		initView();
		getOrderDetails();
	}

	private void initView() {
		basetitle = (TextView) findViewById(R.id.basetitle);
		basetitle.setText("预约单详情");
		res_time = (TextView) findViewById(R.id.res_time);
		cancle_status = (TextView) findViewById(R.id.cancle_status);
		orderdetailslv = (ListView) findViewById(R.id.orderdetailslv);
		cancleorder = (TextView) findViewById(R.id.cancleorder);
		cancleorder.setOnClickListener(this);
		storeaddresstv = (TextView) findViewById(R.id.storeaddresstv);
		storeaddresstv.setText(storeaddress);
		storenametv = (TextView) findViewById(R.id.storenametv);
		storenametv.setText(storename);
	}

	@Override
	public void getintentdate() {
		// Without extras, id, mid, storename and storeaddress all stay null.
		if (getIntent().getExtras() != null) {
			id = getIntent().getStringExtra("id");
			mid = getIntent().getStringExtra("mid");
			storename = getIntent().getExtras().getString("stores_name");
			storeaddress = getIntent().getExtras().getString("stores_address");
		}
	}

	/**
	 * 获取预约单详情
	 */

	private void getOrderDetails() {
		String url = "http://api.example/member/member_reserve_dingdan";
		String keys[] = { "id" };
		String values[] = { id };
		HttpUtils.upload(this, url, keys, values, new HttpUtils.BackJson() {
			@Override
			public void backJson(String jsonText) {
				UIFresh(jsonText);
			}
		});
	}

	private void UIFresh(String jsonText) {
		try {
			// 总数据
			JSONObject dates = new JSONObject(jsonText);
			if (dates.getString("rs_code").equals("10000")) {
				JSONObject order = dates.getJSONObject("rs_data");
				String restime = order.getString("res_time");
				res_time.setText(restime);
				String canclestatus = order.getString("title");
				cancle_status.setText(canclestatus);

				// The cancel button is hidden when the title is "预约失败" or "已取消" and shown for any
				// other status.
				if (canclestatus == null || canclestatus.equals("预约失败")
						|| canclestatus.equals("已取消")) {
					cancleorder.setVisibility(View.GONE);
				} else {
					cancleorder.setVisibility(View.VISIBLE);
				}
				JSONArray subs = order.getJSONArray("sub");
				// A new list is built for each successful response, so the earlier rows are not
				// kept.
				beautyServicesList = new ArrayList<SubService>();
				for (int i = 0; i < subs.length(); i++) {
					JSONObject sub = subs.getJSONObject(i);
					beautyService = new SubService();
					Gson gson = new Gson();
					beautyService = gson.fromJson(sub.toString(),
							SubService.class);
					beautyServicesList.add(beautyService);
				}
			} else {
				String msg = dates.getString("rs_msg");
				ToastUtils.defaultErrorImageToast(getApplicationContext(), msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after every outcome, including an error code or a JSONException, so the adapter
		// gets whatever list exists at that point, or null if none was built.
		setAdapter();
	}

	private void setAdapter() {
		ServiSubAdapter adapter = new ServiSubAdapter(beautyServicesList,
				getApplicationContext());
		orderdetailslv.setAdapter(adapter);
		// The adapter and the list go to the SetListViewHeight helper after binding.
		SetListViewHeight.SetHeight(adapter, orderdetailslv);
	}

	/**
	 * 取消预约单
	 */
	private void CancleOrder() {
		String url = "http://api.example/member/member_cancel";
		String keys[] = { "id" };
		String values[] = { id };
		HttpUtils.upload(this, url, keys, values, new HttpUtils.BackJson() {
			@Override
			public void backJson(String jsonText) {
				try {
					// 总数据
					JSONObject dates = new JSONObject(jsonText);
					// Success needs a non-null rs_code equal to "10000" and a non-null rs_data.
					// Only then is "取消成功" shown and the screen closed.
					if (!dates.isNull("rs_code")
							&& dates.getString("rs_code").equals("10000")) {
						if (!dates.isNull("rs_data")) {
							ToastUtils.TextToast(getApplicationContext(),
									"取消成功");
							finish();
						} else {
							ToastUtils.TextToast(getApplicationContext(),
									"取消失败");
						}
					} else {
						String msg = dates.getString("rs_msg");
						ToastUtils.defaultErrorImageToast(
								getApplicationContext(), msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// An unreadable response is reported as "取消失败".
					ToastUtils.TextToast(getApplicationContext(), "取消失败");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cancleorder:
			// CancleOrder runs only from the dialog's confirm callback.
			BaseDialog.showDialogforSelect(this, null, "您确认取消该订单吗！！",
					new BaseDialog.DoselectOk() {
						@Override
						public void doselectok() {
							CancleOrder();
						}
					});
			break;
		case R.id.back:
			finish();
			break;
		}
	}

}
