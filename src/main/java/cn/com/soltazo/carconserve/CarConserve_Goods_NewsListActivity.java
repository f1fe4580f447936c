/*
 * Shows a paged list of items fetched from the server, sorted either by "id" (the newest tab) or
 * by "num" (the hot tab). Each reply is parsed into Home objects and appended to list, which backs
 * the MixAdapter. Pull to refresh, a tab tap and returning to the screen all clear list and
 * restart from page 1, while loading more increments page first. Tapping a row opens
 * CarConserveDetailsActivity with the row's id and, for count cards, its num.
 */
package cn.com.soltazo.carconserve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.baseparent.BaseActivity;
import cn.com.soltazo.bean.Home;
import cn.com.soltazo.customviews.XListView;
import cn.com.soltazo.home.MixAdapter;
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

/**
 * 
 * @包名:cn.com.soltazo.carconserve
 * @文件名:CarConserve_Goods_NewsListActivity.java
 * @说明: 用来显示最新数据和热门数据的Activity
 * 
 */
@ContentView(R.layout.activity_car_conserve_list)
public class CarConserve_Goods_NewsListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private MixAdapter adapter;
	@ViewInject(R.id.list_conserve_goods_falsh)
	private XListView list_conserve_goods_falsh;
	/**
	 * Holds the page most recently requested; a failed reply rolls it back by one so that the same
	 * page is asked for again.
	 */
	private int page = 1; // 当前页刚刚开始是从第一页开始的
	private String page_size = "10"; // 一个页面是10条数据
	/**
	 * Sent as the sort parameter; onClick switches it between "id" and "num".
	 */
	private String sort_type = "id";

	@ViewInject(R.id.newest)
	private TextView newest;
	@ViewInject(R.id.hot)
	private TextView hot;

	private String title;
	private List<Home> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		// getintentdat must precede initView, which picks the title from it, and initdate must
		// create list and the adapter before the first reply is appended.
		getintentdat();
		initView();
		initdate();
		getCarConserveDate(page, sort_type);
	}

	private void getintentdat() {
		// 接受传过来的数据，用来显示标题
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			title = bundle.getString("title");
		}
	}

	@Override
	public void initdate() {
		super.initdate();
		list = new ArrayList<Home>();
		adapter = new MixAdapter(list, getApplicationContext());
		list_conserve_goods_falsh.setAdapter(adapter);
	}

	/**
	 * 设置点击事件
	 */
	private void initView() {
		if (title != null && !title.equals("")) {
			basetitle.setText(title);
		} else {
			basetitle.setText("设置标题");
		}
		list_conserve_goods_falsh.setOnItemClickListener(this);
		newest.setBackgroundResource(R.drawable.maintenance_05);
		hot.setBackgroundResource(R.drawable.maintenance_04);
		// 刷新相关
		list_conserve_goods_falsh.setPullLoadEnable(true);
		list_conserve_goods_falsh.setXListViewListener(this);
	}

	/**
	 * 网络获取列表数据，第一页时结束下拉刷新，否则结束上拉加载
	 */
	private void getCarConserveDate(int page, String sort_type) {

		String url = "http://app2.service.example/carpark/person/coupons/index/lists";
		String[] param_name = new String[] { "page", "page_size", "sort" };
		String[] param_value = new String[] { page + "", page_size, sort_type };

		HttpUtils.upload(this, url, param_name, param_value,
				new HttpUtils.BackJson() {

					@Override
					public void backJson(String jsons) {
						JSONArray array = JsonParserUtils
								.ParseToJsonArray(
										CarConserve_Goods_NewsListActivity.this,
										jsons);
						if (array == null) { // 出错时结束刷新或加载，这一页下次重新请求
							// Uses the page this request was made for: a failed load of page 3
							// sets the field to 2, so the next onLoadMore asks for page 3 again; a
							// failed page 1 sets it to 0, which the next increment turns back into
							// 1.
							CarConserve_Goods_NewsListActivity.this.page = page - 1;
							list_conserve_goods_falsh.stopRefresh();
							list_conserve_goods_falsh.stopLoadMore();
							return;
						}
						Gson gson = new Gson();
						List<Home> templist = new ArrayList<Home>();
						templist = gson.fromJson(array.toString(),
								new TypeToken<List<Home>>() {
								}.getType());
						// Appends rather than replaces, which is why every restart from page 1
						// clears list first.
						list.addAll(templist);
						adapter.notifyDataSetChanged();
						// An empty page after the first means the end of the data was reached; an
						// empty first page shows no message.
						if (templist != null && templist.size() < 1
								&& page != 1)
							ToastUtils.TextToast(getApplicationContext(),
									"没有更多数据");
						// Stops whichever indicator matches the request: page 1 comes from a
						// refresh or a reset, later pages come from load more.
						if (page == 1) { // 第一页刷新
							list_conserve_goods_falsh.stopRefresh();
						} else {
							list_conserve_goods_falsh.stopLoadMore();
						}
					}
				});

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 再次进入的时候，重新加载第一页数据
		list.clear(); // 注意界面的变化
		adapter.notifyDataSetChanged();
		page = 1;
		getCarConserveDate(page, sort_type);

	}

	@Override
	@OnClick({ R.id.newest, R.id.hot })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.newest:
			// The tabs react only when the screen was opened with a title extra.
			if (title != null) {
				sort_type = "id";
				hot.setBackgroundResource(R.drawable.maintenance_04);
				newest.setBackgroundResource(R.drawable.maintenance_05);
				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				getCarConserveDate(page, sort_type);
			}
			break;
		case R.id.hot:
			if (title != null) {
				sort_type = "num";
				// Both tab backgrounds are swapped together so the pair shows which sort is
				// active.
				hot.setBackgroundResource(R.drawable.maintenance_01);
				newest.setBackgroundResource(R.drawable.maintenance_02);
				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				getCarConserveDate(page, sort_type);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getApplicationContext(),
				CarConserveDetailsActivity.class);
		// 首先判断是否是计数卡
		if (list.get(position - 1).getNum_type().equals("1")) {
			// numberflag is put only for num_type "1"; the details screen locks its claim button
			// when this value is "0".
			intent.putExtra("numberflag", list.get(position - 1).getNum());
		}
		intent.putExtra("id", list.get(position - 1).getId());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		page = 1;
		list.clear();
		adapter.notifyDataSetChanged();
		getCarConserveDate(page, sort_type);
	}

	@Override
	public void onLoadMore() {
		// Increments before requesting; the failure path in the callback undoes it.
		page++;
		getCarConserveDate(page, sort_type);
	}

}
