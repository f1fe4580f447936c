/*
 * Shows a paged list of Home items from the coupons list endpoint with type "3", topped by three
 * tab images whose backgrounds switch when tapped. Refresh clears the list and asks for page 1,
 * and load more moves the page field forward. Each reply is decoded with Gson and appended, unless
 * a refresh has since moved the field below that reply's page. Tapping a row opens
 * CarConserveDetailsActivity with the item id and, when num_type is "1", its num.
 */
package cn.com.soltazo.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.com.soltazo.R;
import cn.com.soltazo.baseparent.BaseActivity;
import cn.com.soltazo.bean.Home;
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

@ContentView(R.layout.activity_near_favorable)
public class FreeGetActivity extends BaseActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.all)
	private ImageView all;
	@ViewInject(R.id.yanghu)
	private ImageView yanghu;
	@ViewInject(R.id.goods)
	private ImageView goods;
	@ViewInject(R.id.newlist)
	private XListView newlist;
	private MixAdapter adapter;
	private List<Home> list;
	/**
	 * Holds the last page requested. It moves forward before a load, back by one on a failed
	 * reply, and to 1 on refresh.
	 */
	private int page = 1;
	private String page_size = "10";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initview();
		initdate();
		gettodaynewsdate(page, page_size);
	}

	@Override
	public void initview() {
		super.initview();
		basetitle.setText("白领啦");
		// The all tab starts in its selected form, matching the R.id.all case in onClick.
		all.setBackgroundResource(R.drawable.free_04);
		newlist.setPullLoadEnable(true);
		newlist.setXListViewListener(this);
		newlist.setOnItemClickListener(this);
	}

	@Override
	public void initdate() {
		super.initdate();
		list = new ArrayList<Home>();
		adapter = new MixAdapter(list, getApplicationContext());
		newlist.setAdapter(adapter);
	}

	@Override
	public void getintentdate() {
		super.getintentdate();
	}

	/**
	 * Tab taps only swap drawables, so the tapped image shows its selected form and the other two
	 * their plain form. The list and its request stay unchanged.
	 */
	@OnClick({ R.id.all, R.id.yanghu, R.id.goods })
	public void onClick(View v) {
		super.onClick(v);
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
		}
		
	}

	private void gettodaynewsdate(final int page, String page_size) {
		String url = "http://app.carservice.example/carpark/person/coupons/index/lists";
		String[] keys = {"page", "page_size", "type",};
		// The type value "3" is the only difference from the boutique screen's request.
		String[] values = { page + "", page_size, "3"};
		HttpUtils.upload(this, url, keys, values, new HttpUtils.BackJson() {

			@Override
			public void backJson(String json) {
				JSONArray jsonarray = JsonParserUtils.ParseToJsonArray(FreeGetActivity.this, json);
				if (jsonarray == null) { // 出错时结束刷新或加载，这一页下次重新请求
					// Example: load more moves the field from 4 to 5, page 5 fails, and the field
					// goes back to 4, so the next load more asks for 5 again.
					FreeGetActivity.this.page = page - 1;
					newlist.stopRefresh();
					newlist.stopLoadMore();
					return;
				}
				Gson gson = new Gson();
				List<Home> templist = new ArrayList<Home>();
				templist = gson.fromJson(jsonarray.toString(), new TypeToken<List<Home>>() {
				}.getType());
				// The threshold of 10 is fixed here. A later page with 6 rows shows the toast, and
				// its rows are still appended.
				if (templist.size() < 10 && page != 1) {
					ToastUtils.TextToast(FreeGetActivity.this, "没有更多数据");
				}
				// Example: load more sets the field to 3 and sends page 3. A refresh then sets the
				// field to 1 and clears the list. When page 3 answers, 3 <= 1 is false and its
				// rows are dropped.
				if (page <= FreeGetActivity.this.page) {// 刷新后才返回的加载更多不再追加
					list.addAll(templist);
				}
				// The adapter is notified even when rows are dropped, so it just redraws the
				// current list.
				adapter.notifyDataSetChanged();
				// The branch depends on the reply's page, so a late load-more reply stops load
				// more rather than the refresh.
				if (page == 1) {
					newlist.stopRefresh();
				} else {
					newlist.stopLoadMore();
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// The list is cleared before page 1 is requested, and that clearing is what the page guard
		// in the callback protects against late appends.
		list.clear();
		adapter.notifyDataSetChanged();
		page = 1;
		gettodaynewsdate(page,page_size);

	}

	@Override
	public void onLoadMore() {
		page++;
		gettodaynewsdate(page, page_size);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// Row positions are one past the list index, so position 1 maps to the first Home.
		String id = list.get(position - 1).getId();
		Intent intent = new Intent(this, CarConserveDetailsActivity.class);
		intent.putExtra("id", id);
		if (list.get(position - 1).getNum_type().equals("1")) {
			intent.putExtra("numberflag", list.get(position - 1).getNum());
		}
		startActivity(intent);
	}

}
