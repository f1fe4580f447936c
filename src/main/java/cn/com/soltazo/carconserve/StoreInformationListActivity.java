/*
 * Shows a paged list of stores for the id passed in the starting intent, fetched from a coupon
 * endpoint. onCreate injects the views, builds the empty list and its adapter, reads the id, then
 * requests page 1; getdates sends that id and appends to the list the adapter shares, so this
 * order is needed. Pull-to-refresh resets to page 1 and clears the list, while load-more
 * increments the page and appends. Each response is parsed with Gson into FavoribleStores before
 * the matching refresh or load-more indicator is stopped. Tapping a row opens StoreDetailsActivity
 * with that store's coordinates, phone, id and address.
 */
package cn.com.soltazo.carconserve;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.com.soltazo.R;
import cn.com.soltazo.baseparent.BaseActivity;
import cn.com.soltazo.bean.FavoribleStores;
import cn.com.soltazo.customviews.XListView;
import cn.com.soltazo.date.UCS;
import cn.com.soltazo.httputils.HttpUtils;
import cn.com.soltazo.specialstore.StoreDetailsActivity;
import cn.com.soltazo.tools.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 商户商户优惠劵列表
 */

@ContentView(R.layout.activity_store_information_list)
public class StoreInformationListActivity extends BaseActivity implements
		XListView.IXListViewListener {
	@ViewInject(R.id.storeinfolistview)
	private XListView storeinfolistview;
	@ViewInject(R.id.storelayout)
	private LinearLayout storelayout;

	private StoreInfoAdapter adapter;
	private String id;
	// 每页加载的条数
	private String page_size = "10";
	// 页数
	private int page = 1;

	/**
	 * The same list object is held by the adapter, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	private List<FavoribleStores> liststoreinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @ViewInject fields; it must run before initview, which uses storeinfolistview.
		ViewUtils.inject(this);
		initview();
		initdate();
		getintentdate();
		getdates(page);
	}

	@Override
	public void initview() {
		super.initview();
		basetitle.setText("商户信息");
		// 刷新监听
		storeinfolistview.setXListViewListener(this);
		// 上拉刷新和下拉加载生效
		storeinfolistview.setPullRefreshEnable(true);
		storeinfolistview.setPullLoadEnable(true);

	}

	@Override
	public void initdate() {
		super.initdate();

		liststoreinfo = new ArrayList<FavoribleStores>();
		adapter = new StoreInfoAdapter(liststoreinfo,
				getApplicationContext());
		storeinfolistview.setAdapter(adapter);
		storeinfolistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is reduced by one before indexing, so row position 1 maps to
				// the first store in liststoreinfo.
				String sid = liststoreinfo.get(position - 1).getId();
				String tel = liststoreinfo.get(position - 1).getTel();
				String address = liststoreinfo.get(position - 1).getAddress();
				Intent intent = new Intent(getApplicationContext(),
						StoreDetailsActivity.class);
				intent.putExtra("geoLat", liststoreinfo.get(position - 1)
						.getLatitude());
				intent.putExtra("geoLng", liststoreinfo.get(position - 1)
						.getLongitude());
				intent.putExtra("tel", tel);
				intent.putExtra("sid", sid);
				intent.putExtra("address", address);
				startActivity(intent);
			}
		});

	}

	@Override
	public void getintentdate() {
		super.getintentdate();
		// Without extras id stays null and is still sent as the "id" value in getdates.
		if (getIntent().getExtras() != null) {
			id = getIntent().getExtras().getString("id");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * 获取聚合优惠列表
	 * 
	 * @param page
	 */
	private void getdates(int page) {
		String url = "http://app2.carservice.example/carpark/person/customer/index/coupons";
		String[] keys = { "id", "page", "page_size" };
		String[] values = { id, page + "", page_size };
		// The callback reads the page parameter of this call, not the field, so it tests the page
		// that was actually requested.
		HttpUtils.upload(this, url, keys, values, new HttpUtils.BackJson() {
			@Override
			public void backJson(String json) {
				try {
					JSONObject object = new JSONObject(json);
					if (!(object.isNull("code"))
							&& object.getString("code").equals(UCS.CODE_VALE)) {
						JSONArray data = object.getJSONArray("data");
						Gson gson = new Gson();
						List<FavoribleStores> temp = new ArrayList<FavoribleStores>();
						temp = gson.fromJson(
								data.toString(),
								new TypeToken<List<FavoribleStores>>() {
								}.getType());
						// 10 matches page_size. After page 1, a page shorter than that is appended
						// with a toast. On page 1, an empty result shows the empty view and a short
						// result is appended.
						if (temp.size() < 10 && page != 1) {
							ToastUtils.TextToast(getApplicationContext(),
									"没有更多数据");
							liststoreinfo.addAll(temp);
							adapter.notifyDataSetChanged();
						} else if (temp.size() < 1 || temp.isEmpty()) {
							storeinfolistview.setVisibility(View.GONE);
							View view = LayoutInflater.from(
									getApplicationContext()).inflate(
									R.layout.nodate, null);
							storelayout.addView(view);
						} else {
							storeinfolistview.setVisibility(View.VISIBLE);
							liststoreinfo.addAll(temp);
							adapter.notifyDataSetChanged();
						}
					} else {
						// Any other code shows the server's "msg" text and leaves the list
						// unchanged.
						String msg = object.getString("msg");
						ToastUtils
								.TextToast(getApplicationContext(), msg);
					}
				} catch (JSONException e) {
					// After a parse error the list is unchanged, but the indicator below is still
					// stopped.
					e.printStackTrace();
				}

				// 刷新完成通过时间刷新
				if (page == 1) {
					storeinfolistview.stopRefresh();
				} else {
					storeinfolistview.stopLoadMore();
				}
			}

		});
	}

	@Override
	public void onRefresh() {
		page = 1;
		// The list is cleared before requesting page 1 so the new first page replaces the old rows
		// instead of being appended after them.
		liststoreinfo.clear();
		adapter.notifyDataSetChanged();
		getdates(page);

	}

	@Override
	public void onLoadMore() {
		// The next page is appended to the current rows by getdates.
		page = page + 1;
		getdates(page);

	}

}
