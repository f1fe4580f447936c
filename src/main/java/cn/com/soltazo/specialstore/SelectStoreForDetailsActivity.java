/*
 * Lets the user pick a store, either by browsing stores grouped by area or by searching an
 * address, then acts on the pick according to the "flag" extra. onCreate injects views, initData
 * reads the flag, the location and the city code, initView wires area clicks, and
 * getAllStoreInformation requests the store data. UIFresh turns the reply into areaStores, with an
 * optional nearby group sorted by distance first, and then builds the area adapter and the
 * flattened store list in selectDefult. The search button toggles between the lists and search
 * results, which reach the screen through handler messages 1 (results) and 0 (no data). A click in
 * either list opens another screen or returns a result, depending on the flag.
 */
package cn.com.soltazo.specialstore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.soltazo.R;
import cn.com.soltazo.baseparent.BaseActivity;
import cn.com.soltazo.bean.AreaStore;
import cn.com.soltazo.bean.Store;
import cn.com.soltazo.customviews.SelectStroreMyListView;
import cn.com.soltazo.httputils.HttpUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择门店
 * 
 */
@ContentView(R.layout.activity_store_list)
public class SelectStoreForDetailsActivity extends BaseActivity {

	@ViewInject(R.id.selectstore_xml)
	private LinearLayout selectstore_xml;
	static final String TAG = "SelectStoreForDetailsActivity";
	@ViewInject(R.id.areanamelv_ss)
	private SelectStroreMyListView areanamelv;
	@ViewInject(R.id.basetitle)
	private TextView basetitle;
	@ViewInject(R.id.storenamelv_ss)
	private SelectStroreMyListView stroenamelv;
	@ViewInject(R.id.findbtn_ss)
	private Button findbtn_ss;
	@ViewInject(R.id.addresset_ss)
	private EditText addresset;
	@ViewInject(R.id.search_lv)
	private ListView search_lv;
	@ViewInject(R.id.store_ll)
	private LinearLayout store_ll;
	@ViewInject(R.id.search_store)
	private LinearLayout search_store;
	/**
	 * Area list adapter; created in setAreaAdapter, which must run before selectDefult and before
	 * any area click, since both call it.
	 */
	private AreaAdapter adapter;
	private SearchStoreResultAdapte searchStoreResultAdapte;
	/**
	 * Store groups in display order, shared by the area adapter, selectDefult and the
	 * scroll-offset sum in the area click handler; UIFresh appends to it and nothing here clears
	 * it.
	 */
	private List<AreaStore> areaStores = new ArrayList<AreaStore>();
	private SelectStoreAdapter selectStoreAdapter;
	private JSONObject allAreasname;
	private String mid, cityCode;
	private RequestQueue mQueue;
	private double geoLat;
	private double geoLng;
	private Intent intent;
	/**
	 * Chooses what a store click does: beautycar, hirecar, carrent, advancesearch, storedetails or
	 * addcar.
	 */
	private String flag;
	private JSONArray rangeAreasname;
	private String car_id, sid;
	private Editable text;
	/**
	 * Flattened rows behind stroenamelv, one header row per area followed by its stores, so list
	 * positions index straight into it.
	 */
	private ArrayList<Store> selectDefultstore;
	Comparator<Store> comparator = new Comparator<Store>() {
		@Override
		public int compare(Store lhs, Store rhs) {
			// Sorts by ascending distance: for 1.2 and 3.5 it returns -1, so the nearer store
			// comes first.
			return lhs.getDistance() > rhs.getDistance() ? 1 : (lhs
					.getDistance() == rhs.getDistance() ? 0 : -1);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this); // 注入view和事件
		initData();
		initView();
		getAllStoreInformation();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue created in initData so it does no more work once the screen is gone.
		mQueue.stop();
	}

	private void initData() {
		mQueue = Volley.newRequestQueue(this);
		mid = getSharedPreferences("user", 0).getString("userid", null);
		mid = "477";
		intent = getIntent();
		if (intent.getExtras() != null) {
			this.flag = intent.getExtras().getString("flag");
			this.car_id = intent.getExtras().getString("car_id");
			// 经度纬度
			SharedPreferences location = getSharedPreferences("location", 0);
			// A missing key falls back to "-1", parsed as -1.0; a stored value that is not numeric
			// makes the Double constructor throw NumberFormatException. Without extras this block
			// is skipped, so geoLat and geoLng stay 0.0 and cityCode stays null.
			geoLat = new Double(location.getString("geoLat", "-1"));
			geoLng = new Double(location.getString("geoLng", "-1"));
			cityCode = location.getString("cityCode", "-1");
			if (cityCode == null || cityCode.equals("-1") || cityCode.equals("")) {
				// A missing, "-1" or empty stored city code falls back to the caller's "citycode"
				// extra.
				cityCode = getIntent().getStringExtra("citycode");
			}
		}
	}

	@OnClick({ R.id.findbtn_ss })
	private void click(View view) {
		// The button's text is the only search-mode state: "查找" starts a search and "取消" returns
		// to the lists.
		if ("查找".equals(findbtn_ss.getText())) {
			text = addresset.getText();
			if ("".equals(text.toString()) || text.toString() == null) {
				Toast.makeText(this, "请您输入搜素地址", Toast.LENGTH_SHORT).show();
			} else {
				// The store lists are hidden before the request; search_store is shown later by
				// getJsonSearchStore or by handler message 0.
				store_ll.setVisibility(View.GONE);
				findbtn_ss.setText("取消");
				getSearchStore();
			}
		} else if ("取消".equals(findbtn_ss.getText())) {
			findbtn_ss.setText("查找");
			search_store.setVisibility(View.GONE);
			store_ll.setVisibility(View.VISIBLE);
		}

	}

	private void getSearchStore() {
		String url = "http://api.v1.example/car/car_address_list";
		String[] keys = { "cityid", "address" };
		// Values pair with keys by index, so cityid takes cityCode and address takes the text
		// typed at click time.
		String[] values = { cityCode, text.toString() };
		HttpUtils.upload(this, url, keys, values, new HttpUtils.BackJson() {
			@Override
			public void backJson(String json) {
				getJsonSearchStore(json);
			}
		});
	}

	private List<Store> stores = new ArrayList<Store>();

	private void getJsonSearchStore(String json) {
		Gson gson = new Gson();
		// The list is cleared and refilled in place, because the handler's click listener reads
		// this same list by position.
		stores.clear();
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray jsonArray = obj.getJSONArray("rs_data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonobject = jsonArray.getJSONObject(i);
				Store store = gson.fromJson(jsonobject.toString(), Store.class);
				stores.add(store);
			}
			// The adapter must be built before message 1 is sent, because case 1 binds
			// searchStoreResultAdapte to search_lv.
			searchStoreResultAdapte = new SearchStoreResultAdapte(this, stores);
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
			search_store.setVisibility(View.VISIBLE);
		} catch (JSONException e) {
			Message message = new Message();
			message.what = 0;
			handler.sendMessage(message);
			e.printStackTrace();
			// A malformed reply or a missing rs_data array lands here and sends message 0, which
			// shows the no-data view.
			Toast.makeText(this, "解析异常", Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * what 1 binds the search results adapter and its click handling; what 0 shows the no-data view
	 * in the search results area.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Only the search results area is swapped for the no-data view, so "取消" still
				// brings the store lists back; what 1 puts the results list back.
				search_store.removeAllViews();
				LinearLayout noneView = (LinearLayout) LinearLayout.inflate(SelectStoreForDetailsActivity.this, R.layout.nonedate, null);
				search_store.addView(noneView);
				search_store.setVisibility(View.VISIBLE);

				break;
			case 1:
				// search_lv is put back after clearing, since an earlier message 0 may have
				// replaced it with the no-data view.
				search_store.removeAllViews();
				search_store.addView(search_lv);
				searchStoreResultAdapte.notifyDataSetChanged();
				search_lv.setAdapter(searchStoreResultAdapte);
				search_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Rows with a null or empty id are ignored, so such a click does nothing.
						if (stores.get(position).getId() != null
								&& !("").equals(stores.get(position).getId())) {
							// beautycar opens the service screen with the store name and sid.
							if (null != flag && flag.equals("beautycar")) {
								Intent intent = new Intent(
										getApplicationContext(),
										SelectServiceActivity.class);
								sid = stores.get(position).getId();
								String storename = stores.get(position)
										.getTitle();
								intent.putExtra("stores_name", storename);
								intent.putExtra("sid", sid);
								startActivity(intent);
							}
							// 车辆预约
							else if (null != flag && flag.equals("hirecar")) {
							} else if (null != flag && flag.equals("carrent")) {
								// 汽车租赁
								Intent intent = new Intent();
								String storename = stores.get(position)
										.getTitle();
								intent.putExtra("name", storename);
								sid = stores.get(position).getId();
								intent.putExtra("sid", sid);
								// carrent hands name and sid back to the caller with result code 2
								// and closes.
								setResult(2, intent);
								finish();
							} else if (null != flag
									&& flag.equals("advancesearch")) {
								String storename = stores.get(position)
										.getTitle();
								Intent intent = new Intent();
								sid = stores.get(position).getId();
								// advancesearch returns the sid as "key" and the title as "val"
								// with result code 4.
								intent.putExtra("key", sid);
								intent.putExtra("val", storename);
								setResult(4, intent);
								finish();
							} else if (null != flag
									&& flag.equals("storedetails")) {
								// storedetails opens the details screen with only the sid, and
								// this screen stays open.
								Intent intent = new Intent(
										getApplicationContext(),
										StoreDetailsActivity.class);
								sid = stores.get(position).getId();
								intent.putExtra("sid", sid);
								startActivity(intent);
							} else {
								if (null != flag && flag.equals("beautycar")) {

								} else if (null != flag && flag.equals("addcar")) {
									// addcar returns sid and name with result code 1.
									String storename = stores.get(position)
											.getTitle();
									Intent intent = new Intent();
									sid = stores.get(position).getId();
									intent.putExtra("sid", sid);
									intent.putExtra("name", storename);
									setResult(1, intent);
									finish();
								}
							}
						}
					}
				});
				break;
			default:
				break;
			}
		};
	};

	private void initView() {

		basetitle.setText("选择门店");
		setAreanamelvClcik();

	}

	private void setAreanamelvClcik() {
		areanamelv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Forces the area list to redraw its rows before scrolling.
				adapter.notifyDataSetInvalidated();
				int showPostition = 0;
				for (int i = 0; i < position; i++) {
					Log.w(TAG,
							"门店总数" + i + "："
									+ areaStores.get(i).getStores().size());
					// Each area takes its store rows plus one header row in the flattened list
					// built by selectDefult, and the sum runs over the areas before the clicked
					// one, so it ends on the clicked area's header row.
					// Example: areas with 3 and 5 stores, clicking position 1 gives 3+1=4.
					showPostition += areaStores.get(i).getStores().size() + 1;
				}
				Log.w(TAG, "循环次数：" + showPostition);
				// The first area starts at row 0, so no offset is needed.
				if (position == 0) {
					stroenamelv.smoothScrollToPosition(0);

				} else {
					stroenamelv.smoothScrollToPosition(showPostition);
				}
			}
		});
		areanamelv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	/**
	 * 获取所有门店信息
	 */
	public void getAllStoreInformation() {
		String url = "http://api.v1.example/car/area_car_info";
		// Values pair with keys by index; range is sent as a fixed "200". If initData skipped its
		// location block, longitude and latitude go out as "0.0".
		String[] keys = { "cityid", "longitude", "latitude", "range" };
		String longitude = Double.toString(geoLng);
		String latitude = Double.toString(geoLat);
		if (longitude != "0.0" && "".equals(longitude)) {

		}
		String[] values = { cityCode, longitude, latitude, "200" };
		HttpUtils.upload(this, url, keys, values, new HttpUtils.BackJson() {

			@Override
			public void backJson(String json) {
				UIFresh(json);
			}
		});
	}

	/**
	 * 解析json跟新UI
	 * 
	 * @param json
	 */
	private void UIFresh(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// Only rs_code "10000" counts as success; any other code shows the server's rs_msg.
			String rs_code = obj.getString("rs_code");
			Store stores = null;
			if (rs_code.equals("10000")) {
				JSONObject obj_data = obj.getJSONObject("rs_data");
				List<String> objkeys = new ArrayList<String>();
				analytic(obj_data, objkeys);
				// With one key in rs_data only "stores" is read; with more keys a "range" array is
				// read too, and if it is absent getJSONArray throws and the catch sends message 0.
				if (objkeys.size() == 1) {
					allAreasname = obj_data.getJSONObject("stores");
				} else {
					allAreasname = obj_data.getJSONObject("stores");
					rangeAreasname = obj_data.getJSONArray("range");
				}
				List<String> areakeys = new ArrayList<String>();
				// Each key of the stores object is an area name whose value is an array of stores.
				analytic(allAreasname, areakeys);
				if (null != rangeAreasname && !"".equals(rangeAreasname)) {
					AreaStore areaStore = new AreaStore();
					ArrayList<Store> storelist1 = new ArrayList<Store>();
					for (int j = 0; j < rangeAreasname.length(); j++) {
						Store store = new Store();
						JSONObject jsonstores = rangeAreasname.getJSONObject(j);
						String storestr = jsonstores.toString();
						Gson gson = new Gson();
						store = gson.fromJson(storestr, Store.class);
						// Only nearby stores get a distance; stores parsed in the area loop below
						// keep whatever Store sets by default. getDistance needs coordinate
						// strings that parse as doubles, and a parse failure is not a
						// JSONException, so it escapes the catch below.
						float mDistance = getDistance(store);
						store.setDistance(mDistance);
						storelist1.add(store);
					}
					Collections.sort(storelist1, comparator);
					areaStore.setStores(storelist1);
					areaStore.setArea("附近门店");
					// Added before the named areas, so the nearby group is area position 0 and the
					// first block of the flattened store list.
					areaStores.add(areaStore);

				}
				for (int i = 0; i < areakeys.size(); i++) {
					AreaStore areaStore = new AreaStore();
					ArrayList<Store> storelist = new ArrayList<Store>();
					JSONArray array = allAreasname.getJSONArray(areakeys.get(i));
					stores = new Store();
					for (int j = 0; j < array.length(); j++) {
						Store store = new Store();
						JSONObject jsonstores = array.getJSONObject(j);
						String storestr = jsonstores.toString();
						Gson gson = new Gson();
						store = gson.fromJson(storestr, Store.class);
						storelist.add(store);
					}
					areaStore.setStores(storelist);
					areaStore.setArea(areakeys.get(i));
					areaStores.add(areaStore);
					// Both adapters are rebuilt after each area is appended, so the last pass
					// shows every area. With an empty stores object the loop never runs and no
					// adapter is set.
					setAreaAdapter();
					selectDefult();
				}
			} else {
				String msg = obj.getString("rs_msg");
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG)
						.show();
			}

		} catch (JSONException e) {
			// JSON errors here reuse the search area's no-data view through message 0.
			Message message = new Message();
			message.what = 0;
			handler.sendMessage(message);
			e.printStackTrace();
		}
	}

	/**
	 * 解析json字段
	 * 
	 * @param obj
	 * @param objkeys
	 */
	private void analytic(JSONObject obj, List<String> objkeys) {
		// Appends each key in the order the iterator yields it.
		for (Iterator iterator = obj.keys(); iterator.hasNext();) {
			String key = iterator.next().toString();
			objkeys.add(key);
		}
	}

	private void selectDefult() {
		// Relies on setAreaAdapter having just set adapter; UIFresh calls the two in that order.
		adapter.notifyDataSetInvalidated();
		selectDefultstore = new ArrayList<Store>();
		for (AreaStore area : areaStores) {
			// A header row carries only the area name, marking where that group starts. Example:
			// areas with 2 and 3 stores give rows [header, s, s, header, s, s, s].
			Store store = new Store();
			store.setArea(area.getArea());
			selectDefultstore.add(store);
			selectDefultstore.addAll(area.getStores());
		}
		selectStoreAdapter = new SelectStoreAdapter(selectDefultstore, this);
		stroenamelv.setAdapter(selectStoreAdapter);
		stroenamelv.setSelection(0);
		stroenamelv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The row's id must be non-empty; a header row gets only setArea here, and
						// a row whose id is null or empty does nothing on click.
						if (selectDefultstore.get(position).getId() != null
								&& !("").equals(selectDefultstore.get(position)
										.getId())) {

							if (null != flag && flag.equals("beautycar")) {
								Intent intent = new Intent(
										getApplicationContext(),
										SelectServiceActivity.class);
								sid = selectDefultstore.get(position).getId();
								String storename = selectDefultstore.get(
										position).getTitle();
								intent.putExtra("stores_name", storename);
								intent.putExtra("sid", sid);
								startActivity(intent);
							}
							// 车辆预约
							else if (null != flag && flag.equals("hirecar")) {
								// hirecar only records the sid, then stays on this screen without
								// a result.
								sid = selectDefultstore.get(position).getId();
							} else if (null != flag && flag.equals("carrent")) {
								// 汽车租赁
								Intent intent = new Intent();
								String storename = selectDefultstore.get(
										position).getTitle();
								intent.putExtra("name", storename);
								sid = selectDefultstore.get(position).getId();
								intent.putExtra("sid", sid);
								// Same result contract as the search list: code 2 with name and
								// sid.
								setResult(2, intent);
								finish();
							} else if (null != flag
									&& flag.equals("advancesearch")) {
								String storename = selectDefultstore.get(
										position).getTitle();
								sid = selectDefultstore.get(position).getId();
								Intent intent = new Intent();
								intent.putExtra("key", sid);
								intent.putExtra("val", storename);
								// Code 4 with "key" and "val", matching the search list.
								setResult(4, intent);
								finish();
							} else if (null != flag
									&& flag.equals("storedetails")) {
								Intent intent = new Intent(
										getApplicationContext(),
										StoreDetailsActivity.class);
								sid = selectDefultstore.get(position).getId();
								intent.putExtra("sid", sid);
								startActivity(intent);
							} else {
								if (null != flag && flag.equals("beautycar")) {

								} else if (null != flag && flag.equals("addcar")) {
									String storename = selectDefultstore.get(
											position).getTitle();
									Intent intent = new Intent();
									sid = selectDefultstore.get(position)
											.getId();
									intent.putExtra("name", storename);
									intent.putExtra("sid", sid);
									setResult(1, intent);
									// addcar ends with result code 1 carrying name and sid.
									finish();
								}
							}
						}
					}
				});
	}

	/**
	 * 设置适配器
	 */
	private void setAreaAdapter() {
		// Built over the shared areaStores list, so later appends show after the adapter is
		// notified or rebuilt.
		adapter = new AreaAdapter(areaStores, getApplicationContext());
		areanamelv.setAdapter(adapter);
	}

	// 根据经纬度计算距离
	private float getDistance(Store myStore) {
		float[] results = new float[1];
		// Takes the metres between the saved position and the store, filled into results[0].
		Location.distanceBetween(geoLat, geoLng,
				Double.parseDouble(myStore.getLatitude()),
				Double.parseDouble(myStore.getLongitude()), results);
		// Converts metres to kilometres and rounds half up to two decimals: 1234.5 m gives 1.2345
		// km, returned as 1.23.
		BigDecimal b = new BigDecimal(results[0] / 1000);
		float distance = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		return distance;
	}
}
