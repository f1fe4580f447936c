/*
 * Shows a paged list of nearby coupons for the stored location. Each request sends lng, lat, page
 * and page_size, and the callback parses the reply with Gson, appends the rows to list, and stops
 * whichever refresh or load animation is running. Pull-down refresh clears list and starts again
 * from page 1, and pull-up load asks for page + 1. Tapping a row opens CarConserveDetailsActivity
 * with that coupon's id.
 */
package cn.com.soltazo.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.com.soltazo.R;
import cn.com.soltazo.baseparent.BaseActivity;
import cn.com.soltazo.bean.NearFavorable;
import cn.com.soltazo.carconserve.CarConserveDetailsActivity;
import cn.com.soltazo.customviews.XListView;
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
 * 周边优惠界面
 */

@ContentView(R.layout.activity_near_favorable)
public class NearFavorableActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	
	/**
	 * listview用户下拉刷新和上拉加载
	 */
	@ViewInject(R.id.newlist)
	private XListView newlist;

	/**
	 * 用于存储展示数据
	 */
	private List<NearFavorable> list;

	/**
	 * 用于当前点选的按钮背景切换
	 */
	@ViewInject(R.id.yanghu)
	private ImageView yanghu;
	/**
	 * 用于当前点选的按钮背景切换
	 */
	@ViewInject(R.id.goods)
	private ImageView goods;
	/**
	 * 用于当前点选的按钮背景切换
	 */
	@ViewInject(R.id.all)
	private ImageView all;
	
	/**
	 * 当前页码
	 */
	private int page = 1;

	/**
	 * 默认一次加载10条数据
	 */
	private String DEFAUTPAGENEM = "10";

	/**
	 * 适配器对象
	 */
	private NearByFavorableAdapter adapter;
	/**
	 *纬度
	 */
	private String lat;
	/**
	 *经度
	 */
	private String lng;

	/**
	 * Views are injected before initview, and initdate builds list and adapter before the first
	 * request, because the response callback writes into list and notifies adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注入
		ViewUtils.inject(this);
		// 初始化视图控件
		initview();
		// 设置数据和当前视图绑定
		initdate();
		// 获取数据
		gettodaynewsdate(page);
	}

	/**
	 * 视图初始化
	 */
	@Override
	public void initview() {
		super.initview();
		basetitle.setText("周边优惠");
		// The all tab starts with free_04, the same background onClick gives it when it is tapped.
		all.setBackgroundResource(R.drawable.free_04);
		// Pull-up loading is switched on, and this activity gets both the refresh and the
		// load-more callbacks from the list.
		newlist.setPullLoadEnable(true);
		newlist.setXListViewListener(this);
		newlist.setOnItemClickListener(this);
	}

	/**
	 * 数据初始化
	 */
	@Override
	public void initdate() {
		super.initdate();
		SharedPreferences sharedPreferences = getSharedPreferences("location",
				MODE_PRIVATE);
		// Latitude and longitude are read as strings and stay null when nothing was saved under
		// these keys; they are sent unchanged with every page request.
		lat = sharedPreferences.getString("geoLat", null);
		lng = sharedPreferences.getString("geoLng", null);
		// NearByFavorableAdapter keeps this same List object, so later addAll and clear calls
		// change what it shows once notifyDataSetChanged runs.
		list = new ArrayList<NearFavorable>();
		adapter = new NearByFavorableAdapter(list, getApplicationContext());
		// 设置adapter适配
		newlist.setAdapter(adapter);

	}

	@Override
	public void getintentdate() {
		super.getintentdate();

	}

	/**
	 * 点击事件处理
	 */
	@Override
	@OnClick({ R.id.all, R.id.yanghu, R.id.goods })
	public void onClick(View v) {
		super.onClick(v);
		// Each tab swaps the three backgrounds so that only the tapped one shows its selected
		// image; the switch makes no request and leaves list unchanged.
		switch (v.getId()) {

		case R.id.all:
			yanghu.setBackgroundResource(R.drawable.free_02);
			goods.setBackgroundResource(R.drawable.free_03);
			all.setBackgroundResource(R.drawable.free_04);
			break;

		case R.id.yanghu:
			goods.setBackgroundResource(R.drawable.free_03);
			all.setBackgroundResource(R.drawable.free_01);
			yanghu.setBackgroundResource(R.drawable.free_05);
			break;
		case R.id.goods:
			yanghu.setBackgroundResource(R.drawable.free_02);
			all.setBackgroundResource(R.drawable.free_01);
			goods.setBackgroundResource(R.drawable.free_06);
			break;
		default:
			break;
		}
	}
	/**
	 * 获取下拉刷新数据方法
	 * 
	 * @param pagecount
	 *            页码
	 */
	private void gettodaynewsdate(final int pagecount) {
		String url =  "http://app2.shop.example/carpark/person/coupons/index/nears";
		// The page number is sent as a decimal string, e.g. pagecount 3 gives "3", together with
		// the fixed page size "10".
		String[] keys = {"lng","lat", "page", "page_size" };
		String[] values = {lng,lat, pagecount+"",
				DEFAUTPAGENEM };
		HttpUtils.upload(NearFavorableActivity.this, url, keys, values, new HttpUtils.BackJson() {

			@Override
			public void backJson(String json) {
				JSONArray jsonArray = JsonParserUtils
						.ParseToJsonArray(NearFavorableActivity.this, json);
				if (jsonArray == null) { // 出错时结束刷新或加载，这一页下次重新请求
					// On a null array page is rolled back, e.g. a failed page 4 sets page to 3, so
					// the next pull-up asks for 4 again; both stop calls are made whatever
					// triggered the request.
					page = pagecount - 1;
					newlist.stopRefresh();
					newlist.stopLoadMore();
					return;
				}
				// 创建Gson对象
				Gson gson = new Gson();
				// 解析提取json中的数据
				List<NearFavorable> templist = new ArrayList<NearFavorable>();
				templist = gson.fromJson(jsonArray.toString(),
						new TypeToken<List<NearFavorable>>() {
						}.getType());
				// A later page shorter than the ten rows asked for shows the end-of-data toast,
				// e.g. page 3 returning 4 rows; those rows are still added. Page 1 never shows the
				// toast, even when it is empty.
				if (templist.size() < 10&&pagecount!=1) {
					ToastUtils.TextToast(NearFavorableActivity.this, "没有更多数据");
				}
				// Rows are appended, so refresh must empty list first or page 1 would follow the
				// old rows.
				list.addAll(templist);
				// 将数据变化通知适配器刷新视图
				adapter.notifyDataSetChanged();
				// 判断是否是第一页,需要停止刷新
				if (pagecount == 1) {
					newlist.stopRefresh();
				} else {
					// 不是第一页时需要停止加载
					newlist.stopLoadMore();
				}
			}
		});
	}

	// 下拉刷新回调
	@Override
	public void onRefresh() {
		// 将第一页设置为1
		page = 1;
		// 清空所有数据
		list.clear();
		// The view is told the list is empty right away, before the reply arrives.
		adapter.notifyDataSetChanged();
		// 获取第一页数据
		gettodaynewsdate(page);
	}

	// 上拉加载回调,当前页码加1之后请求网络
	@Override
	public void onLoadMore() {
		// page is raised before the request; the error path in the callback lowers it again.
		page = page + 1;
		gettodaynewsdate(page);
	}

	/**
	 * 优惠条目ListView的监听，点击条目之后展示详情界面
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The list index is position minus one, so the first coupon is expected at position 1 of
		// the XListView; the coupon id goes to the details screen under the key "id".
		String couponId = list.get(position-1).getCoup_id();
		Intent intent = new Intent(this,CarConserveDetailsActivity.class);
		intent.putExtra("id", couponId);
		startActivity(intent);
	}


}
