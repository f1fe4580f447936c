/*
 * Lists the coupons of one customer by paging through the custcoupons endpoint, and opens
 * CarConserveDetailsActivity for a tapped coupon. The customer id comes from the launching intent,
 * so onCreate reads it before the first getdate, whose request sends cust_id. Refresh resets to
 * page 1 and clears the list, while load more asks for the next page. A reply's rows are appended
 * only when its code matches the success value. Any other code, or a malformed reply, rolls the
 * page field back by one and shows a toast, and in every case the pending refresh or load is
 * stopped.
 */
package cn.com.soltazo.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.com.soltazo.R;
import cn.com.soltazo.baseparent.BaseActivity;
import cn.com.soltazo.bean.Home;
import cn.com.soltazo.carconserve.CarConserveDetailsActivity;
import cn.com.soltazo.customviews.XListView;
import cn.com.soltazo.date.UCS;
import cn.com.soltazo.httputils.HttpUtils;
import cn.com.soltazo.httputils.JsonParserUtils;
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

/**
 * 优惠列表
 */
@ContentView(R.layout.activity_favorable_list)
public class FavorableListActivity extends BaseActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.listview)
	private XListView listview;
	/**
	 * This container is emptied and given the nonedate layout when the first page returns no rows.
	 */
	@ViewInject(R.id.total)
	private LinearLayout total;
	private MixAdapter adapter;
	private List<Home> list;
	private String cust_id;
	/**
	 * Holds the last page requested. The getdate callback moves it back by one when a reply fails.
	 */
	private int page = 1;
	private String page_size = "10";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initview();
		// This must run before getdate, because the request sends cust_id.
		getintentdate();
		initdate();
		getdate(page);
	}

	@Override
	public void initview() {
		super.initview();
		basetitle.setText("优惠列表");
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);
	}

	@Override
	public void initdate() {
		super.initdate();
		list = new ArrayList<Home>();
		adapter = new MixAdapter(list, getApplicationContext());
		listview.setAdapter(adapter);
	}

	@Override
	public void getintentdate() {
		super.getintentdate();
		// The launching intent is expected to carry an "id" extra, which names the customer whose
		// coupons are listed.
		cust_id = getIntent().getExtras().getString("id");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * The final page parameter lets the callback tell page 1, which stops refresh, from later
	 * pages, which stop load more.
	 */
	private void getdate(final int page) {
		String url = "http://app.carservice.example/carpark/person/coupons/index/custcoupons";
		String[] keys = { "cust_id", "page", "page_size", };
		String[] values = { cust_id, page + "", page_size, };
		HttpUtils.upload(this, url, keys, values, new HttpUtils.BackJson() {

			@Override
			public void backJson(String json) {
				try {
					JSONObject object = new JSONObject(json);
					// Rows are read only when the reply's code equals UCS.CODE_VALE. Otherwise the
					// reply's msg is shown and the page is rolled back.
					if (object.getString("code").equals(UCS.CODE_VALE)) {
						JSONArray jsonarray = JsonParserUtils.ParseToJsonArray(FavorableListActivity.this,
								json);
						List<Home> templist = new ArrayList<Home>();
						Gson gson = new Gson();
						templist = gson.fromJson(jsonarray.toString(), new TypeToken<List<Home>>() {
						}.getType());
						// The threshold of 10 is fixed here. A page 2 reply with 7 rows shows the
						// toast and still appends the 7.
						if (templist.size() < 10 && page != 1) {
							ToastUtils.TextToast(FavorableListActivity.this, "没有更多数据");
						}
						// Nothing on the first page: show the empty-state layout instead
						if (page == 1 && templist.size() < 1) {
							// Every current child of total is removed first, so the nonedate view
							// becomes its only content.
							total.removeAllViews();
							View no_date = LayoutInflater.from(getApplicationContext()).inflate(R.layout.nonedate,
									null);
							total.addView(no_date);
						}
						list.addAll(templist);
						adapter.notifyDataSetChanged();
					} else {
						FavorableListActivity.this.page = page - 1; // 这一页下次重新请求
						String msg = object.getString("msg");
						ToastUtils.TextToast(getApplicationContext(), msg);
					}
				} catch (JSONException e) {
					// A reply that is not a JSON object, or that lacks a code or msg key, lands
					// here. It rolls the page back just like a failed code.
					e.printStackTrace();
					FavorableListActivity.this.page = page - 1;
					ToastUtils.TextToast(getApplicationContext(), "服务器异常");
				}
				// 成功或出错都结束刷新或加载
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
		// The old rows are cleared before page 1 is requested, so its reply fills an empty list.
		page = 1;
		list.clear();
		adapter.notifyDataSetChanged();
		getdate(page);
	}

	@Override
	public void onLoadMore() {
		page++;
		getdate(page);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getApplicationContext(), CarConserveDetailsActivity.class);
		// The position is one past the list index. Only the coupon id is passed, with no
		// numberflag.
		String coupons_id = list.get(position - 1).getId();
		intent.putExtra("id", coupons_id);
		startActivity(intent);
	}
}
