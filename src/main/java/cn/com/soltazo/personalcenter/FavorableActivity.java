/*
 * Paged coupon list for the stored uid. The four tab images each reset page to 1, clear the list,
 * set status and refetch; pull-to-refresh does the same without changing status, and load-more
 * increments page. getfavorabledates posts uid, page, page_size and status. Its callback drops
 * stale replies, appends the parsed coupons, swaps total between an empty layout and the list,
 * stops the matching indicator and steps page back after an empty extra page. Tapping a row opens
 * FavorableDetailsActivity with the coupon id.
 */
package cn.com.soltazo.personalcenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.soltazo.R;
import cn.com.soltazo.baseparent.BaseActivity;
import cn.com.soltazo.bean.CouPons;
import cn.com.soltazo.bean.PortUrl;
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
 * @Description: 优惠券页面
 * 
 */
@ContentView(R.layout.activity_favorable)
public class FavorableActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	@ViewInject(R.id.favorablelistview)
	private XListView favorablelistview;
	@ViewInject(R.id.all)
	private ImageView all;
	@ViewInject(R.id.nouse)
	private ImageView nouse;
	@ViewInject(R.id.alreadyuse)
	private ImageView alreadyuse;
	@ViewInject(R.id.outtime)
	private ImageView outtime;
	@ViewInject(R.id.total)
	private LinearLayout total;
	private FavorableAdapter adapter;
	private List<CouPons> listcoupons;
	private String uid;
	/**
	 * The "no more data" check below uses a literal 10, so this value and that number must stay
	 * equal.
	 */
	private String page_size = "10";
	private String status = "";// 优惠券状态,全部为空
	/**
	 * One-based page number sent with each request and compared in the callback to detect stale
	 * replies.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initview();
		initdate();
		// The first fetch must follow initdate, which sets uid and the adapter the callback fills.
		getfavorabledates();
	}

	@Override
	public void initview() {
		super.initview();
		basetitle.setText("优惠券");
		// The all tab starts highlighted to match the initial empty status.
		all.setBackgroundResource(R.drawable.user_center_discount_coupon_08_1);
		favorablelistview.setOnItemClickListener(this);
		favorablelistview.setPullLoadEnable(true);
		favorablelistview.setPullRefreshEnable(true);
		favorablelistview.setXListViewListener(this);
	}

	@Override
	public void initdate() {
		super.initdate();
		listcoupons = new ArrayList<CouPons>();
		adapter = new FavorableAdapter(getApplicationContext(), listcoupons);
		favorablelistview.setAdapter(adapter);
		SharedPreferences userinfo = getSharedPreferences("userinfo",
				MODE_PRIVATE);
		uid = userinfo.getString("uid", null);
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
		case R.id.all:
			setbackground();
			all.setBackgroundResource(R.drawable.user_center_discount_coupon_08_1);
			page = 1;
			// Clearing and notifying before the request removes the previous tab's rows at once
			// instead of mixing them with the new results.
			listcoupons.clear();
			adapter.notifyDataSetChanged();
			status = "";
			getfavorabledates();
			break;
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
		}
	}

	/**
	 * Resets all four tabs to their unselected images before the caller highlights one.
	 */
	private void setbackground() {
		all.setBackgroundResource(R.drawable.user_center_discount_coupon_01);
		nouse.setBackgroundResource(R.drawable.user_center_discount_coupon_02);
		alreadyuse
				.setBackgroundResource(R.drawable.user_center_discount_coupon_03);
		outtime.setBackgroundResource(R.drawable.user_center_discount_coupon_04);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View convertview, int position,
			long id) {
		Intent intent = new Intent(getApplicationContext(),
				FavorableDetailsActivity.class);
		// List position is one ahead of the index in listcoupons, so the row at position 1 reads
		// index 0.
		String couponId = listcoupons.get(position - 1).getCoup_id();
		intent.putExtra("id", couponId);
		startActivity(intent);
	}

	/**
	 * 
	 * @Description: 获取优惠券列表
	 */
	private void getfavorabledates() {
		String url = "http://app.example/carpark/person/" + PortUrl.MYCOUPONS;
		String[] keys = { "uid", "page", "page_size", "status" };
		// The callback reads this array later, so it sees the page and status this request was
		// sent with, not the current ones.
		String[] values = { uid, page + "", page_size, status };
		HttpUtils.upload(this, url, keys, values, new HttpUtils.BackJson() {
			@Override
			public void backJson(String backdate) {
				// For example, load-more sends page 3, then a refresh sets page to 1; the reply
				// carrying "3" is greater than 1 and is dropped.
				if (!values[3].equals(status) || Integer.parseInt(values[1]) > page) {
					return;// 已切换状态或已刷新，丢弃旧的返回
				}
				JSONArray dateToJsonArray = JsonParserUtils.ParseToJsonArray(FavorableActivity.this, backdate);
				// 解析失败时按空列表处理
				String arrayjson = dateToJsonArray == null ? "[]" : dateToJsonArray.toString();
				Gson gson = new Gson();
				List<CouPons> couponsliststemp = new ArrayList<CouPons>();
				// Gson fills CouPons objects from the array's members.
				couponsliststemp = gson.fromJson(arrayjson,
						new TypeToken<List<CouPons>>() {
						}.getType());
				listcoupons.addAll(couponsliststemp);
				adapter.notifyDataSetChanged();
				// A short page after the first one means the end of the list; for example, 4 items
				// on page 3 shows the toast, while page 1 never does.
				if (couponsliststemp.size()<10&&page!=1) {
					ToastUtils.TextToast(getApplicationContext(),
							"没有更多数据");
				}

				// The empty layout replaces the list in total only when nothing has been loaded,
				// and the list is put back as soon as there are items.
				if (listcoupons.size() == 0) {
					View view=LayoutInflater.from(getApplicationContext()).inflate(R.layout.nonedate, null);
					total.removeAllViews();
					total.addView(view);
				}else{
					total.removeAllViews();
					total.addView(favorablelistview);
				}

				// A page-1 reply ends the pull-to-refresh indicator; any later page ends the
				// load-more indicator.
				if (page == 1) {
					favorablelistview.stopRefresh();
				} else {
					favorablelistview.stopLoadMore();
				}
				// For example, if page 4 comes back empty, page returns to 3, so the next
				// load-more asks for page 4 again.
				if (couponsliststemp.size() == 0 && page != 1) {
					page--;// 空页不计入页码
				}
			}

		});
	}

	@Override
	public void onRefresh() {
		// Refresh keeps the current status and starts over from the first page.
		page = 1;
		listcoupons.clear();
		adapter.notifyDataSetChanged();
		getfavorabledates();
	}

	@Override
	public void onLoadMore() {
		// Page is raised before the request; the callback lowers it again if this page comes back
		// empty.
		page++;
		getfavorabledates();
	}

}
