/*
 * Shows the services the user picked, passed in as a map, lets them remove entries and choose an
 * arrival time, then submits the booking. getintentDate copies the map's keys into mkeys so that
 * list positions map to keys, and removeItem keeps the two in step. On submit, a member id saved
 * in the "userinfo" preferences is required; without it the login screen opens. With a non-empty
 * map and a chosen time, goOrder joins the services' ids and titles with commas and posts them
 * with the store id, member id, time and name. A success reply opens BeautyCarorderDetailsActivity
 * and closes this screen.
 */
package cn.com.soltazo.specialstore;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.basedialog.MyDateTimePickerDialog2;
import cn.com.soltazo.baseparent.BaseActivity;
import cn.com.soltazo.bean.SubService;
import cn.com.soltazo.httputils.HttpUtils;
import cn.com.soltazo.personalcenter.LoginActivity;
import cn.com.soltazo.tools.TimeTools;
import cn.com.soltazo.tools.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuitBeautyCarOrderActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView servicelv;
	private TextView basetitle;
	private String name;
	private Button goorder;
	/**
	 * Selected services; row i of the list shows map.get(mkeys.get(i)), so map and mkeys must
	 * always hold the same keys.
	 */
	private Map<String, SubService> map;
	private List<String> mkeys;
	private GoBCOrderAdapter adapter;
	private TextView selecttime;
	private String mid;
	private String sid;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_go_order_beauty_car);
		getintentDate();
		initView();
	}

	private void getintentDate() {
		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			name = bundle.getString("name");
			map = new HashMap<String, SubService>();
			// The empty HashMap created above is replaced by the map from the extras. mkeys below
			// follows that map's key-set iteration order.
			map = (Map<String, SubService>) bundle.get("map");

			Set<String> keyset = map.keySet();
			mkeys = new ArrayList<String>();

			if (keyset != null) {
				Iterator<String> it = keyset.iterator();
				while (it.hasNext()) {
					String key = it.next();
					mkeys.add(key);
				}
			}
			sid=getIntent().getExtras().getString("sid");
		}

	}

	private void initView() {
		basetitle = (TextView) findViewById(R.id.basetitle);
		basetitle.setText("预约清单");
		servicelv = (ListView) findViewById(R.id.servicelv);
		servicelv.setOnItemClickListener(this);
		// Lets focusable children inside rows, such as each row's delete control, receive focus.
		servicelv.setItemsCanFocus(true);
		setadapter();
		selecttime = (TextView) findViewById(R.id.selecttime);
		selecttime.setOnClickListener(this);
		goorder = (Button) findViewById(R.id.goorder);
		goorder.setOnClickListener(this);
	}

	private void setadapter() {
		adapter = new GoBCOrderAdapter(map, mkeys, getApplicationContext());
		servicelv.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, final View view,
			final int position, long id) {

		// Reads the service name from the tapped row's own view to build the dialog message.
		final String servicename = ((TextView) view.findViewById(R.id.name)).getText()
				.toString();
		final String title = "是否删除 ”" + servicename + "服务项目";

		// A row tap opens the delete dialog at once and also attaches a listener to that row's
		// delete control, so later taps on it open the same dialog.
		showDeleteDialog(position, title);
		view.findViewById(R.id.delete).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						showDeleteDialog(position, title);
					}
				});
	}

	private void showDeleteDialog(final int position, String title) {
		// The "取消" text sits on the positive button and only dismisses the dialog; the negative
		// "删除" button removes the item.
		new AlertDialog.Builder(this)
				.setMessage(title)
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int paramInt) {
						dialog.cancel();
					}
				})
				.setNegativeButton("删除", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						removeItem(position);
					}
				}).show();
	}

	private void removeItem(int position) {
		// The key is removed from map before mkeys, because mkeys.get(position) must still return
		// it. A fresh adapter is then set so the list shows the shortened data.
		map.remove(mkeys.get(position));
		mkeys.remove(position);
		adapter = new GoBCOrderAdapter(map, mkeys, getApplicationContext());
		servicelv.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {

		super.onClick(view);
		switch (view.getId()) {
		case R.id.selecttime:
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 设置日期格式
			String currentDate = df.format(new Date());
			// With no time chosen yet, the picker starts at the parts read from limitTime at
			// indices 0 to 4, with the hour part increased by one. Otherwise the displayed "年/月/日"
			// text is turned back into a "-" separated form with ":00" appended.
			ArrayList<Integer> limitTime = TimeTools.LimitTime(currentDate);
			String getdate = selecttime.getText().toString();
			String StartDate;
			if ("".equals(getdate)) {

				StartDate = String.valueOf(limitTime.get(0)) + "-"
						+ String.valueOf(limitTime.get(1)) + "-"
						+ String.valueOf(limitTime.get(2)) + " "
						+ (limitTime.get(3) + 1) + ":"
						+ String.valueOf(limitTime.get(4));
			} else {
				StartDate = getdate.replace("年", "-").replace("月", "-")
						.replace("日", "") + ":00";
			}

			new MyDateTimePickerDialog2(this,
					new MyDateTimePickerDialog2.OnDateTimeSetListener() {

						public void onDateTimeSet(int year, int monthOfYear,
								int dayOfMonth, int hour, int minute) {
							String minuteString = new Integer(minute)
									.toString();
							// A picker minute value of 1 is shown as "30" and any other value as
							// "00", so only :00 and :30 are ever displayed.
							if (minute == 1) {
								minuteString = "30";
							} else {
								minuteString = "00";
							}
							// The "Y年M月D日 h:mm" text written here is the format that the StartDate
							// branch and goOrder convert back.
							selecttime.setText(year + "年" + monthOfYear + "月"
									+ dayOfMonth + "日 " + hour + ":"
									+ minuteString);
						}
					}, StartDate, null).show();
			break;
		case R.id.goorder:
			SharedPreferences sharedPreferences = getSharedPreferences("userinfo",
					Context.MODE_PRIVATE);
			// An empty member id is treated as not logged in; the login screen opens and nothing
			// is sent.
			mid = sharedPreferences.getString("mid", "");
			if (mid == null || "".equals(mid)) {
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
				
			} else {

				// An empty map is checked first, so when both the services and the time are
				// missing, only "请选择服务项目" shows.
				if (map.isEmpty() || "".equals(selecttime.getText().toString())) {
					if(map.isEmpty()){
						ToastUtils.defaultErrorImageToast(
								getApplicationContext(), "请选择服务项目");
					}else{
						ToastUtils.defaultErrorImageToast(
								getApplicationContext(), "请选择到店时间");
					}
				} else {
					goOrder();
				}
			}

			break;
		}

	}

	private void goOrder() {
		String url = "http://api.store.example/beauty/beauty_info_add";
		String[] keys = { "sid", "mid", "res_time", "ser_detail", "ser_id",
				"name" };
		String res_time = selecttime.getText().toString();
		// Converts "Y年M月D日 h:mm" to "Y-M-D h:mm:00"; for example "5年6月7日 9:30" becomes "5-6-7
		// 9:30:00".
		res_time = res_time.replace("年", "-").replace("月", "-").replace("日", "")+":00";
		// The first entry seeds both strings, which relies on the map being non-empty; onClick
		// checks this before calling. Ids a, b and c end up as "a,b,c".
		String serdetails = map.get(mkeys.get(0)).getTitle();
		String sersid = map.get(mkeys.get(0)).getId();
		if (mkeys.size()==1) {
			sersid=map.get(mkeys.get(0)).getId();
			serdetails=map.get(mkeys.get(0)).getTitle();
		} else {
			for (int i = 1; i < mkeys.size(); i++) {
				sersid = sersid + "," + map.get(mkeys.get(i)).getId();
				serdetails = serdetails + "," + map.get(mkeys.get(i)).getTitle();
			}
		}
		// Values must stay in the same order as keys, since they are sent pairwise.
		String[] values = { sid, mid, res_time, serdetails, sersid, name};
		HttpUtils.upload(this, url, keys, values, new HttpUtils.BackJson() {

			@Override
			public void backJson(String json) {
				try {
					JSONObject alldates = new JSONObject(json);
					// Only rs_code "10000" is handled as accepted; any other code shows rs_msg.
					if (alldates.getString("rs_code").equals("10000")) {
						JSONArray results = alldates.getJSONArray("rs_data");

						String status = "";
						String id = "";
						String storename = null;
						String storeaddress = null;
						// Each element overwrites the previous fields, so only the last one
						// counts. An empty array leaves status as "" and nothing happens.
						for (int i = 0; i < results.length(); i++) {
							JSONObject mres = results.getJSONObject(i);
							status = mres.getString("status");
							storename = mres.getString("stores_name");
							storeaddress = mres.getString("stores_address");
							id = mres.getString("id");
						}

						// Only status "1" shows the success toast and opens the details screen;
						// other statuses give no feedback.
						if (status.equals("1")) {
							ToastUtils.defaultErrorImageToast(
									getApplicationContext(), "预约成功");

							Intent intent = new Intent(getApplicationContext(),
									BeautyCarorderDetailsActivity.class);
							intent.putExtra("id", id);
							intent.putExtra("stores_name", storename);
							intent.putExtra("stores_address", storeaddress);
							startActivity(intent);
							finish();
						}

					} else {
						String msg = alldates.getString("rs_msg");
						ToastUtils.defaultErrorImageToast(
								getApplicationContext(), msg);
					}

				} catch (JSONException e) {
					// A malformed reply is only logged, and the user stays on this screen.
					e.printStackTrace();
				}
			}
		});
	}
}
