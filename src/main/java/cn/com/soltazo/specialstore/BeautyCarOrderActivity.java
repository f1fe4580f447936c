/*
 * Shows the member's car-beauty reservation orders in a list with pull-to-refresh and load-more
 * paging. onCreate reads mid from the "userinfo" preferences and calls onRefresh. onRefresh and
 * onLoadMore choose between the plain list request and the search request by checking whether a
 * date has been picked into the limit text. Both requests send mid and a page number and pass the
 * JSON to UIFresh. UIFresh fills ordersList and then either rebinds a new adapter (page 1) or
 * notifies the existing one. Tapping a row opens BeautyCarorderDetailsActivity, and onRestart
 * reloads page 1.
 */
package cn.com.soltazo.specialstore;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.basedialog.CustomerDatePickerDialog;
import cn.com.soltazo.basedialog.MyDateTimePickerDialog3;
import cn.com.soltazo.baseparent.BaseActivity;
import cn.com.soltazo.bean.BeautyCarOrder;
import cn.com.soltazo.customviews.XListView;
import cn.com.soltazo.httputils.HttpUtils;
import cn.com.soltazo.tools.ToastUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美车预约单
 */
public class BeautyCarOrderActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener,
		View.OnClickListener, DatePickerDialog.OnDateSetListener {

	private String tag = this.getClass().getSimpleName();
	private TextView basetitle, limit;
	private XListView brautycarorderlistview; // 预约单列表
	private String mid, id, info;
	private Button search;
	private BeautyCarAdapter adapter;
	/**
	 * p pages the plain list and ps pages the search results. Both start at 1 and onRefresh resets
	 * them to 1.
	 */
	private int p = 1;
	private int ps = 1;
	private BeautyCarOrder beautyCarOrder;
	/**
	 * The adapter wraps this same list object, so clearing or adding here is what
	 * notifyDataSetChanged shows.
	 */
	private List<BeautyCarOrder> ordersList = new ArrayList<BeautyCarOrder>();
	private CustomerDatePickerDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_beauty_order);
		initview();
		// Falls back to "-1" when no mid is stored. It must be set before onRefresh, because every
		// request sends it.
		mid = getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString(
				"mid", "-1");
		onRefresh();
	}

	@Override
	public void initview() {
		basetitle = (TextView) findViewById(R.id.basetitle);
		basetitle.setText("美容预约单");
		brautycarorderlistview = (XListView) findViewById(R.id.brautycarorderlistview);
		// Pull-down gestures call onRefresh and pull-up gestures call onLoadMore through the
		// listener set below.
		brautycarorderlistview.setPullLoadEnable(true);
		brautycarorderlistview.setPullRefreshEnable(true);
		brautycarorderlistview.setOnItemClickListener(this);
		brautycarorderlistview.setXListViewListener(this);
		search = (Button) findViewById(R.id.search);
		search.setOnClickListener(this);
		limit = (TextView) findViewById(R.id.limit);
		limit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.limit:
			showdate();
			break;
		case R.id.search:
			// The placeholder text means no date has been chosen yet, so the picker opens instead
			// of searching.
			info = limit.getText().toString();
			if (info == null || info.equals("点击选择时间")) {
				showdate();
				return;
			}
			// Searching restarts at page 1 so that UIFresh clears the old rows instead of
			// appending to them.
			ps = 1;
			searcheBeautyOrder(ps);
			break;
		}
	}

	// 获取预约单
	private void getBeautyOrderDate(final int p) {
		String url = "http://api.example/member/member_reserve_list";
		String keys[] = { "mid", "p" };
		String values[] = { mid, p + "" };
		// Keys and values are matched by index. The page number is captured final so the callback
		// hands UIFresh the page that was requested.
		HttpUtils.upload(this, url, keys, values, new HttpUtils.BackJson() {
			@Override
			public void backJson(String jsonText) {
				UIFresh(jsonText, p);
			}
		});
	}

	// 预约单搜索
	private void searcheBeautyOrder(final int ps) {
		String url = "http://api.example/member/member_reserve_searche_list";
		String keys[] = { "mid", "info", "p" };
		String values[] = { mid, info, ps + "" };
		HttpUtils.upload(this, url, keys, values, new HttpUtils.BackJson() {
			@Override
			public void backJson(String jsonText) {
				UIFresh(jsonText, ps);
			}
		});
	}

	private void UIFresh(String jsonText, int p) {
		LinearLayout beautylinearlayout;
		// The list is cleared for page 1 before the response is checked, so a failed refresh
		// leaves the list empty.
		if (p == 1) {
			ordersList.clear();
		}
		try {
			// 总数据
			JSONObject dates = new JSONObject(jsonText);
			// "10000" in rs_code is treated as success. Any other code skips parsing.
			if (dates.getString("rs_code").equals("10000")) {
				JSONArray orders = dates.getJSONArray("rs_data");
				// If the first element is null, rs_msg is shown as an error toast. Otherwise every
				// element is converted with Gson and appended.
				if (!orders.isNull(0)) {
					for (int i = 0; i < orders.length(); i++) {
						beautyCarOrder = new BeautyCarOrder();
						JSONObject mbeautyCarOrder = orders.getJSONObject(i);
						Gson gson = new Gson();
						beautyCarOrder = gson.fromJson(
								mbeautyCarOrder.toString(),
								BeautyCarOrder.class);
						ordersList.add(beautyCarOrder);
					}
				} else {
					String msg = dates.getString("rs_msg");
					ToastUtils.defaultErrorImageToast(getApplicationContext(),
							msg);
				}
			} else {
				// On a non-success code for a later page, the contents of beautylinearlayout are
				// replaced by the nonedate layout. On page 1 nothing is shown.
				if (p != 1) {
					/******加载无数据*******/
					beautylinearlayout = (LinearLayout) findViewById(R.id.beautylinearlayout);
					beautylinearlayout.removeAllViews();
					LinearLayout Nonedate = (LinearLayout) LayoutInflater
							.from(getApplicationContext()).inflate(
									R.layout.nonedate, null);
					beautylinearlayout.addView(Nonedate);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after a JSONException, so the refresh and load-more indicators are always
		// stopped.
		isUpdateOrMore(p);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long itemid) {
		// The order id is read from the tapped row's ordernum text, not from ordersList.
		id = ((TextView) view.findViewById(R.id.ordernum)).getText().toString();
		// Positions run one ahead of ordersList indexes: tapping position 1 reads
		// ordersList.get(0).
		String storename = ordersList.get(position - 1).getStores_name();
		String storeaddress = ordersList.get(position - 1).getStores_address();
		Intent intent = new Intent(getApplicationContext(),
				BeautyCarorderDetailsActivity.class);
		intent.putExtra("mid", mid);
		intent.putExtra("stores_name", storename);
		intent.putExtra("stores_address", storeaddress);
		intent.putExtra("id", id);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		p = 1;
		ps = 1;
		if (info == null || info.equals("点击选择时间")) {
			getBeautyOrderDate(p);
		} else {
			searcheBeautyOrder(ps);
		}
	}

	@Override
	public void onLoadMore() {
		// p rises in both branches but ps only in search mode. After a refresh in search mode, one
		// load-more gives p = 2 and ps = 2.
		p++;
		if (info == null || info.equals("点击选择时间")) {
			getBeautyOrderDate(p);
		} else {
			ps++;
			searcheBeautyOrder(ps);
		}
	}

	/**
	 * Ends both the refresh and load-more states and labels the refresh time "刚刚".
	 */
	private void onLoad() {
		brautycarorderlistview.stopRefresh();
		brautycarorderlistview.stopLoadMore();
		brautycarorderlistview.setRefreshTime("刚刚");
	}

	private void isUpdateOrMore(int p) {
		// 更新
		if (p == 1) {
			// Later pages call notifyDataSetChanged on this adapter, so a page-1 response must
			// have arrived first.
			adapter = new BeautyCarAdapter(ordersList, getApplicationContext());
			brautycarorderlistview.setAdapter(adapter);
			onLoad();
		} else {
			// 加载更多
			adapter.notifyDataSetChanged();
			onLoad();
		}
	}

	private void showdate() {
		// Hands the limit TextView to the picker helper. The search branch reads its text
		// afterwards.
		MyDateTimePickerDialog3.showSelectTimeDialog(this, limit);
	}

	/**
	 * Shows each order's id, cancel status and reservation time, keeping the row's views in a
	 * ViewHolder stored as the tag.
	 */
	class BeautyCarAdapter extends BaseAdapter {
		private List<BeautyCarOrder> mList;
		private Context context;

		public BeautyCarAdapter(List<BeautyCarOrder> mList, Context context) {
			super();
			this.mList = mList;
			this.context = context;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row already carries its holder, so no inflation or lookups are needed.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_carbeautyorder, null);
				holder.ordernum = (TextView) convertView
						.findViewById(R.id.ordernum);
				holder.orderstatus = (TextView) convertView
						.findViewById(R.id.orderstatus);
				holder.restime = (TextView) convertView
						.findViewById(R.id.restime);
				convertView.setTag(holder);
			}
			holder.ordernum.setText(mList.get(position).getId());
			String cancel_status = mList.get(position).getCancel_status();
			holder.orderstatus.setText(cancel_status);
			holder.restime.setText(mList.get(position).getRes_time());
			return convertView;
		}

		class ViewHolder {
			TextView ordernum;
			TextView orderstatus;
			TextView restime;
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
			String result;
			// monthOfYear is zero-based, so 2 becomes month 3 and is written zero-padded as "-03"
			// after the year. A value of 10 becomes "-11". The day is dropped.
			int currentmonth = monthOfYear + 1;
			if (currentmonth < 10) {
				result = year + "-0" + currentmonth;
			}else {
				result = year + "-" + currentmonth;
			}
		limit.setText(result);
	}

	/**
	 * Searches depth-first through nested view groups and returns the first DatePicker found. It
	 * returns null for a null group or when none is found.
	 */
	private DatePicker findDatePicker(ViewGroup group) {

		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads page 1 when the user comes back, so changes made in the details screen appear.
		onRefresh();
	}

}
