/*
 * Lists the stores for one coupon in a paged XListView with pull-to-refresh and load-more. The
 * coupon id from the Intent, the page number and a fixed page size of 10 go to the server. Each
 * reply is parsed into a page of stores and appended to the shared list the adapter displays.
 * Refresh clears the list and restarts at page 1, and load-more asks for the next page. The page
 * number each request was sent with decides which spinner to stop and whether its rows still
 * belong.
 */
package cn.com.soltazo.personalcenter;

import android.os.Bundle;
import android.view.View;

import cn.com.soltazo.R;
import cn.com.soltazo.baseparent.BaseActivity;
import cn.com.soltazo.bean.FavoribleStores;
import cn.com.soltazo.customviews.XListView;
import cn.com.soltazo.httputils.HttpUtils;
import cn.com.soltazo.httputils.JsonParserUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@ContentView(R.layout.activity_favorable_store_list)
public class FavorableStoreListActivity extends BaseActivity implements
		XListView.IXListViewListener {

	@ViewInject(R.id.listview)
	private XListView listview;
	FavorableStoreInfoAdapter adapter;
	private List<FavoribleStores> stores;
	private String id;
	/**
	 * The highest page requested so far; onRefresh resets it to 1 and onLoadMore raises it before
	 * each request.
	 */
	private int page=1;
	private String page_size="10";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initview();
		// initdate attaches the adapter to the injected list view, and getintentdate must set id
		// before getdates sends it.
		initdate();
		getintentdate();
		getdates(page);
	}

	@Override
	public void initview() {
		super.initview();

		basetitle.setText("商户信息");
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
	}

	@Override
	public void initdate() {
		super.initdate();
		stores = new ArrayList<FavoribleStores>();
		adapter = new FavorableStoreInfoAdapter(stores, getApplicationContext());
		listview.setAdapter(adapter);
	
	}

	@Override
	public void getintentdate() {
		super.getintentdate();
		id = getIntent().getExtras().getString("id");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	// 获取数据
	private void getdates(final int page) {
		String url = "http://api.example/carpark/person/customer/index/coupons";
		String keys[] = { "id", "page", "page_size" };
		String values[] = { id, page + "", page_size };
		HttpUtils.upload(FavorableStoreListActivity.this, url, keys, values,
				new HttpUtils.BackJson() {
					@Override
					public void backJson(String resultjson) {
						JSONArray date = JsonParserUtils.ParseToJsonArray(
								FavorableStoreListActivity.this, resultjson);
						Gson gson = new Gson();
						List<FavoribleStores> pageStores = new ArrayList<FavoribleStores>();
						// 解析失败时按空列表处理
						pageStores = gson.fromJson(date == null ? "[]" : date.toString(),
								new TypeToken<List<FavoribleStores>>() {
								}.getType());
						// A reply for a page higher than the current one was requested before a
						// refresh. For example, page 3 is pending and a refresh sets page to 1;
						// when page 3 arrives, 3 > 1, so its rows are dropped instead of being
						// appended to the fresh list.
						if (page <= FavorableStoreListActivity.this.page) {// 刷新后才返回的加载更多不再追加
							stores.addAll(pageStores);
							adapter.notifyDataSetChanged();
						}
						// The request's own page number picks which spinner to stop: page 1 came
						// from the first load or a refresh, and higher pages came from load-more.
						if (page == 1) {
							listview.stopRefresh();
						} else {
							listview.stopLoadMore();
						}

					}
				});
	}

	@Override
	public void onRefresh() {
		// 下拉刷新,从第一页重新加载
		page = 1;
		// Clearing and notifying first empties the screen at once rather than waiting for page 1's
		// reply.
		stores.clear();
		adapter.notifyDataSetChanged();
		getdates(page);
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request so that the stale-reply check in getdates compares
		// against the new value.
		page += 1;
		getdates(page);
	}
}
