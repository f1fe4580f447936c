/*
 * Lists a store's services, fetched from the server by store id, and lets the user tap rows to
 * toggle each service into a selection map keyed by service id. A check mark on each row shows
 * whether it is selected. The store name and id come from the starting intent and must be read
 * before the views and the request use them. That is why onCreate calls getintentdate, then
 * initview, then getServices. The booking button passes the name, the id and the selection map to
 * SuitBeautyCarOrderActivity, and shows a toast instead when nothing is selected.
 */
package cn.com.soltazo.specialstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.baseparent.BaseActivity;
import cn.com.soltazo.bean.SubService;
import cn.com.soltazo.httputils.HttpUtils;
import cn.com.soltazo.tools.ToastUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择门店的服务项目：点一行选中或取消，选好后去预约清单
 */
public class SelectServiceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private TextView basetitle, expendtitle;
	private ListView expendlistview;
	private Button gooerderbtn;
	private String storesname, sid;
	/**
	 * UIFresh fills this list in place. The adapter holds this same list, so it must be cleared
	 * and refilled, never replaced.
	 */
	private List<SubService> services = new ArrayList<SubService>();
	/**
	 * 选中的服务项目，以服务id为key
	 */
	private HashMap<String, SubService> map = new HashMap<String, SubService>();
	private ServiceAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beauty_service02);
		getintentdate();
		initview();
		getServices();
	}

	@Override
	public void getintentdate() {
		// Without extras, storesname and sid stay null. The title then shows no store name, and
		// sid is passed to the request as null.
		if (getIntent().getExtras() != null) {
			storesname = getIntent().getExtras().getString("stores_name");
			sid = getIntent().getExtras().getString("sid");
		}
	}

	@Override
	public void initview() {
		basetitle = (TextView) findViewById(R.id.basetitle);
		basetitle.setText("选择服务项目");
		expendtitle = (TextView) findViewById(R.id.expendtitle);
		expendtitle.setText(storesname);
		expendlistview = (ListView) findViewById(R.id.expendlistview);
		adapter = new ServiceAdapter();
		expendlistview.setAdapter(adapter);
		expendlistview.setOnItemClickListener(this);
		gooerderbtn = (Button) findViewById(R.id.gooerderbtn);
		gooerderbtn.setOnClickListener(this);
	}

	/**
	 * 获取门店的服务项目
	 */
	private void getServices() {
		String url = "http://api.store.example/beauty/beauty_service_list";
		String[] keys = { "sid" };
		String[] values = { sid };
		// The keys and values arrays pair up by index, so "sid" goes with the store id. The reply
		// text is handed to UIFresh.
		HttpUtils.upload(this, url, keys, values, new HttpUtils.BackJson() {
			@Override
			public void backJson(String json) {
				UIFresh(json);
			}
		});
	}

	private void UIFresh(String json) {
		try {
			JSONObject dates = new JSONObject(json);
			// An rs_code of "10000" marks success. Any other code shows rs_msg as a toast and
			// leaves the list untouched.
			if (dates.getString("rs_code").equals("10000")) {
				JSONArray subs = dates.getJSONArray("rs_data");
				Gson gson = new Gson();
				// The list is cleared before it is refilled so a repeated reply does not duplicate
				// rows. Each element of rs_data is turned back into a string and mapped to a
				// SubService by Gson.
				services.clear();
				for (int i = 0; i < subs.length(); i++) {
					services.add(gson.fromJson(subs.getJSONObject(i).toString(),
							SubService.class));
				}
				adapter.notifyDataSetChanged();
			} else {
				String msg = dates.getString("rs_msg");
				ToastUtils.defaultErrorImageToast(getApplicationContext(), msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A second tap on a row removes the service it added. Two services sharing an id would
		// share one entry in the map.
		SubService service = services.get(position);
		if (map.containsKey(service.getId())) {
			map.remove(service.getId());
		} else {
			map.put(service.getId(), service);
		}
		// Redraws the list so the check marks follow the map.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.gooerderbtn:
			// The button needs at least one selected service before it moves on.
			if (map.isEmpty()) {
				ToastUtils.defaultErrorImageToast(getApplicationContext(),
						"请选择服务项目");
			} else {
				Intent intent = new Intent(this,
						SuitBeautyCarOrderActivity.class);
				intent.putExtra("name", storesname);
				// HashMap is Serializable, so the whole selection travels as one extra. This also
				// requires SubService to be serializable.
				intent.putExtra("map", map);
				intent.putExtra("sid", sid);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 服务项目列表，选中的行打勾
	 */
	private class ServiceAdapter extends ServiSubAdapter {

		/**
		 * Reuses ServiSubAdapter's title and price binding over the same services list and only
		 * swaps the row layout.
		 */
		ServiceAdapter() {
			super(services, SelectServiceActivity.this);
		}

		/**
		 * The parent inflates this layout, so it must contain the subtitl, sprice and isselcet
		 * views.
		 */
		@Override
		protected int layoutId() {
			return R.layout.item_child_beauty;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// The mark is looked up and set on every call, read from the map each time, so a
			// recycled row never keeps an old check.
			view = super.getView(position, view, parent);
			ImageView isselcet = (ImageView) view.findViewById(R.id.isselcet);
			if (map.containsKey(services.get(position).getId())) {
				isselcet.setImageResource(R.drawable.checked);
			} else {
				isselcet.setImageResource(R.drawable.check);
			}
			return view;
		}
	}
}
