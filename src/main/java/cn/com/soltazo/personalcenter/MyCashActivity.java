/*
 * Shows the signed-in user's cash coupons in a paged, pull-to-refresh XListView, filtered by four
 * status tabs. onCreate injects the views, sets up the list, reads the uid from the "userinfo"
 * preferences and requests page 1. Every later tab click, refresh or load-more calls
 * getfavorabledates, which reads the shared page and status fields. The reply callback appends
 * parsed MyCash items to the one list the adapter reads, or swaps the list for an inflated
 * empty-state view when the first page comes back empty. Because requests can overlap, the
 * callback compares the page and status it was sent with against the current ones and drops
 * replies that no longer match.
 */
package cn.com.soltazo.personalcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.soltazo.R;
import cn.com.soltazo.baseparent.BaseActivity;
import cn.com.soltazo.bean.MyCash;
import cn.com.soltazo.customviews.XListView;
import cn.com.soltazo.httputils.HttpUtils;
import cn.com.soltazo.httputils.JsonParserUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@ContentView(R.layout.activity_my_cash)
public class MyCashActivity extends BaseActivity implements XListView.IXListViewListener {
	@ViewInject(R.id.all)
	private ImageView all;
	@ViewInject(R.id.nouse)
	private ImageView nouse;
	@ViewInject(R.id.alreadyuse)
	private ImageView alreadyuse;
	@ViewInject(R.id.outtime)
	private ImageView outtime;
	@ViewInject(R.id.favorablelistview)
	private XListView favorablelistview;
	/**
	 * The adapter holds this same list object, so it is only changed in place (clear, addAll) and
	 * followed by notifyDataSetChanged; it is assigned once, in initdate.
	 */
	private List<MyCash> listcoupons;
	private MyCashAdapter adapter;
	private String uid;
	private String page_size = "10";
	/**
	 * An empty string asks for every status; the tab handlers set "1", "2" or "3", and the value
	 * is sent as the "status" request parameter.
	 */
	private String status = "";
	/**
	 * 1-based page number: tabs and refresh reset it to 1, and load-more adds 1.
	 */
	private int page = 1;
	@ViewInject(R.id.result)
	private LinearLayout result;
	/**
	 * Holds the inflated empty-state view while it is attached to result, and null otherwise; the
	 * callback checks for null so it never adds a second copy.
	 */
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initview();
		initdate();
		getfavorabledates();
	}

	@Override
	public void initview() {
		super.initview();
		basetitle.setText("我的现金券");
		// Starts with the "all" tab highlighted, matching the initial empty status.
		all.setBackgroundResource(R.drawable.user_center_discount_coupon_08_1);

		favorablelistview.setPullLoadEnable(true);
		favorablelistview.setPullRefreshEnable(true);
		favorablelistview.setXListViewListener(this);

	}

	@Override
	public void initdate() {
		super.initdate();
		listcoupons = new ArrayList<MyCash>();
		adapter = new MyCashAdapter(listcoupons,getApplicationContext());
		favorablelistview.setAdapter(adapter);
		
		SharedPreferences spf = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		// uid stays null when no user is stored, and it goes unchanged into the request values.
		uid = spf.getString("uid", null);

	}

	@Override
	public void getintentdate() {
		super.getintentdate();

	}

	@Override
	@OnClick({ R.id.all, R.id.nouse, R.id.alreadyuse, R.id.outtime })
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {

		// 全部状态
		case R.id.all:
			// Each tab first resets all four icons to their unselected drawables and then
			// highlights itself. It then clears the rows and refetches page 1 with its own status,
			// so rows of the previous status never mix with the new ones.
			setbackground();
			all.setBackgroundResource(R.drawable.user_center_discount_coupon_08_1);
			page = 1;
			listcoupons.clear();
			adapter.notifyDataSetChanged();
			status = "";
			getfavorabledates();
			break;

		// 未使用
		case R.id.nouse:
			setbackground();
			nouse.setBackgroundResource(R.drawable.user_center_discount_coupon_08_2);
			page = 1;
			listcoupons.clear();
			adapter.notifyDataSetChanged();
			status = "1";
			getfavorabledates();
			break;
		case R.id.alreadyuse:
			setbackground();
			alreadyuse
					.setBackgroundResource(R.drawable.user_center_discount_coupon_08_3);
			page = 1;
			listcoupons.clear();
			adapter.notifyDataSetChanged();
			status = "2";
			getfavorabledates();
			break;

		case R.id.outtime:
			setbackground();
			outtime.setBackgroundResource(R.drawable.user_center_discount_coupon_08_4);
			page = 1;
			listcoupons.clear();
			adapter.notifyDataSetChanged();
			status = "3";
			getfavorabledates();
			break;
		default:
			break;
		}
	}

	private void setbackground() {
		all.setBackgroundResource(R.drawable.user_center_discount_coupon_01);
		nouse.setBackgroundResource(R.drawable.user_center_discount_coupon_02);
		alreadyuse
				.setBackgroundResource(R.drawable.user_center_discount_coupon_03);
		outtime.setBackgroundResource(R.drawable.user_center_discount_coupon_04);

	}

	// 获取现金券列表
	private void getfavorabledates() {

		String url = "http://app2.xingtu.example/carpark/person/coupons/index/mycash";
		String[] key = new String[] { "uid", "page", "page_size", "status" };
		// page is turned into text here, so this array records the page and status the request was
		// sent with; the callback reads them back from value[1] and value[3].
		String[] value = new String[] { uid, page + "", page_size, status };

		HttpUtils.upload(MyCashActivity.this, url, key, value, new HttpUtils.BackJson() {

			@Override
			public void backJson(String jsonString) {
				// Drops replies that no longer match. For example, load-more sends page 3, then
				// the user pulls to refresh and page becomes 1; the page-3 reply arrives with 3 >
				// 1 and is ignored. A reply whose status differs from the current tab is dropped
				// the same way.
				if (!value[3].equals(status) || Integer.parseInt(value[1]) > page) {
					return;// 已切换状态或已刷新，丢弃旧的返回
				}
				JSONArray ja = JsonParserUtils.ParseToJsonArray(
						MyCashActivity.this, jsonString);
				Gson gson = new Gson();
				// When the parser returns a null array, it is replaced by "[]", so Gson yields an
				// empty list rather than failing.
				List<MyCash> templist = new ArrayList<MyCash>();

				// 解析失败时按空列表处理
				templist = gson.fromJson(ja == null ? "[]" : ja.toString(),
						new TypeToken<List<MyCash>>() {
						}.getType());
				// Rows are appended when the reply has items or belongs to a later page; only an
				// empty first page leads to the empty state. Appending also removes any
				// empty-state view and shows the list again, while an empty first page with the
				// empty view already attached changes nothing.
				if ((templist != null && templist.size() > 0) || page != 1) {
					favorablelistview.setVisibility(View.VISIBLE);
					result.removeView(view);
					view = null;
					listcoupons.addAll(templist);
					adapter.notifyDataSetChanged();

				} else if (view == null) {
					// 第一页无数据时显示空视图
					favorablelistview.setVisibility(View.GONE);
					view = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.nonedate, null);
					result.addView(view);
				}
				// The current page decides which indicator to stop: the refresh header for page 1,
				// the load-more footer for any other page.
				if (page == 1) {
					favorablelistview.stopRefresh();
				} else {
					favorablelistview.stopLoadMore();
				}
			}
		});

	}

	@Override
	public void onRefresh() {
		// Refresh starts again from page 1 with the current status and clears the rows first, so
		// the reply replaces them instead of duplicating them.
		page = 1;
		listcoupons.clear();
		adapter.notifyDataSetChanged();
		getfavorabledates();
	}

	@Override
	public void onLoadMore() {
		// Load-more keeps the existing rows and asks for the next page, whose items the callback
		// appends.
		page = page + 1;
		getfavorabledates();

	}

}
