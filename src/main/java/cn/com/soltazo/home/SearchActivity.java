/*
 * Runs a coupon search screen with three panels: fixed hot terms, saved search history and a
 * result area. A term comes from a hot-term tap, a history tap or a SearchView submit. Each path
 * saves the term into set, writes set back to the "searchrecord" preferences, hides the hot and
 * history panels, rebuilds the result XListView with a MixAdapter over searchResults, and requests
 * page 1. ParseJson appends the returned rows or shows an empty-result view, and refresh and
 * load-more change page and request again with the current term.
 */
package cn.com.soltazo.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;

import cn.com.soltazo.R;
import cn.com.soltazo.baseparent.BaseActivity;
import cn.com.soltazo.bean.Home;
import cn.com.soltazo.carconserve.CarConserveDetailsActivity;
import cn.com.soltazo.customviews.XListView;
import cn.com.soltazo.date.UCS;
import cn.com.soltazo.httputils.HttpUtils;
import cn.com.soltazo.tools.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击主页放大镜后的界面，进入该界面后显示热搜以及搜索历史，选择或输入搜索内容后展示搜索结果
 * 
 */
@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,XListView.IXListViewListener,SearchView.OnQueryTextListener{
	/**
	 * 返回按钮
	 */
	@ViewInject(R.id.back)
	private ImageView back;
	
	/**
	 * 用于展示热点搜索内容
	 */
	@ViewInject(R.id.hotlistview)
	private ListView hotlistview;

	/**
	 * 展示热点view的父布局
	 */
	@ViewInject(R.id.hotsearch)
	private LinearLayout hotsearch;

	/*
	 * 展示搜索记录的父布局
	 */
	@ViewInject(R.id.searchrecord)
	private LinearLayout searchrecord;
	/**
	 * 声明xml配置文件
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * 展示搜索记录的listview
	 */
	@ViewInject(R.id.recordlistview)
	private ListView recordlistview;
	@ViewInject(R.id.inputsearch)
	private SearchView inputsearch;
	/**
	 * 展示搜索结果的父布局
	 */
	@ViewInject(R.id.result)
	private LinearLayout result;
	/**
	 * 搜索返回结果
	 */
	private List<Home> searchResults;
	/**
	 * 搜索界面的父布局
	 */
	@ViewInject(R.id.searchactivity)
	private LinearLayout searchactivity;
	/**
	 * 用于存储搜索记录
	 */
	private Set<String> set;
	/**
	 * 用于展示搜索记录的内容
	 */
	private List<String> recordlist;

	/**
	 * 下拉刷新，上拉加载更多展示搜索结果
	 */
	private XListView resultlistview;
	/**
	 * 默认一页加载10条数据
	 */
	private String DEFAUTPAGESIZE = "10";
	/**
	 * 页数
	 */
	private int page;
	
	/**
	 * The last chosen term; it is sent with every page request, including refresh and load-more,
	 * until another term replaces it.
	 */
	private String search;
	/**
	 * Replaced, together with resultlistview, each time setresultAdapter runs; ParseJson,
	 * onRefresh and onLoadMore act on whichever pair is current.
	 */
	private MixAdapter resultadapter;
	
	/**
	 * Shows recordlist, the history snapshot taken in initdate.
	 */
	private SearchRecordAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before super.onCreate, because Android accepts window
		// features only before content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 初始化该界面相关的控件
				ViewUtils.inject(this);
				// initview adds the history footer before setrecordsearchadapter sets the adapter,
				// which is the order ListView required for footers on older Android versions.
				initview();
				initdate();
				sethotsearchadapter();
				setrecordsearchadapter();
	}

	/**
	 * 视图初始化
	 */
	@Override
	public void initview() {
		super.initview();
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.footview_searchrecord,null);
		recordlistview.addFooterView(view);
		recordlistview.setOnItemClickListener(this);
		//设置输入框监听事件
		inputsearch.setOnQueryTextListener(this);
		inputsearch.setFocusableInTouchMode(false);
	}

	/**
	 * 数据初始化
	 */
	@Override
	public void initdate() {
		super.initdate();
		sharedPreferences = getSharedPreferences("searchrecord", MODE_PRIVATE);
		// 获取以前存储过的搜索记录，复制一份以免修改配置文件返回的集合
		set = new TreeSet<String>(sharedPreferences.getStringSet("record", new TreeSet<String>()));
		//Set不支持索引遍历需要处理
		recordlist = new ArrayList<String>();
		// recordlist follows the TreeSet's sorted order, e.g. saved {"b", "a"} become rows "a",
		// "b". It is filled only here, so terms added to set later do not become rows.
		Iterator<String> iterator = set.iterator();
		while (iterator.hasNext()) {
			recordlist.add(iterator.next().toString());
		}
		// Created once and passed to every MixAdapter that is built later.
		searchResults = new ArrayList<Home>();
	}

	@Override
	public void getintentdate() {
		super.getintentdate();

	}

	/**
	 * 点击事件处理
	 */
	@Override
	@OnClick({ R.id.back})
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置热点搜索界面的内容
	 */
	private void sethotsearchadapter() {
		// The hot terms are a fixed list, and the click listener reads it by position, so row
		// order matches list order.
		final List<String> list = new ArrayList<String>();
		list.add("加多实机油");
		list.add("昆仑润滑油");
		list.add("奥迪A4L");
		list.add("宝马5系");
		list.add("新蒙迪欧");

		// 选择热点搜索内容后展示搜索结果
		SearchHotAdapter adapter = new SearchHotAdapter(list,
				getApplicationContext());
		hotlistview.setAdapter(adapter);
		hotlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//search代表要搜索的内容
				search = list.get(position);
				
				// 将要搜索的内容放入inputsearch
				inputsearch.setQueryHint(search);
				// 将搜索关键字放入set中集合并重新写入sharepreferce中
				set.add(search);
				// A fresh TreeSet copy is stored each time instead of set itself, so the
				// preferences never hold the instance this activity keeps changing; commit writes
				// before it returns.
				SharedPreferences.Editor edit = sharedPreferences.edit();
				edit.putStringSet("record", new TreeSet<String>(set));
				edit.commit();
				// Hiding both panels leaves only the result area visible.
				hotsearch.setVisibility(View.GONE);
				searchrecord.setVisibility(View.GONE);
				//只初始化resultadapter
				setresultAdapter(searchResults);
				
				// page is reset so that ParseJson treats the reply as the first page.
				// searchResults is left as it is on this path, so the new rows are appended after
				// any rows already there.
				page =1;
				//加载搜索结果的数据
				getsearchresult(page);
			}
		});

	}
	/**
	 * 设置搜索记录listview的内容
	 */
	private void setrecordsearchadapter() {
		adapter = new SearchRecordAdapter(recordlist, getApplicationContext());
		recordlistview.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer comes right after the record rows, so its position equals the record count;
		// e.g. with three saved terms, rows 0–2 are terms and position 3 is the footer.
		if (position>=set.size()) {
			//点击底部视图，删除搜索记录
			set.clear();
			// Clearing writes an empty set to preferences and hides the history panel; recordlist
			// itself is not emptied.
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putStringSet("record", new TreeSet<String>(set));
			edit.commit();
			adapter.notifyDataSetChanged();
			searchrecord.setVisibility(View.GONE);
		}else {
			// 获取选择的搜索条目的内容
			search = recordlist.get(position);
			// 将搜索内容重新写入搜索记录
			set.add(search);
			// Choosing a saved term adds it to set again, which a set ignores as a duplicate, and
			// then rewrites preferences.
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putStringSet("record", new TreeSet<String>(set));
			edit.commit();
			inputsearch.setQueryHint(search);
			hotsearch.setVisibility(View.GONE);
			searchrecord.setVisibility(View.GONE);
			//只初始化resultadapter
			page =1;
			setresultAdapter(searchResults);
			//加载搜索结果的数据
						getsearchresult(page);
		}
		

	}

	/**
	 * 设置搜索结果界面的内容
	 */
	private void setresultAdapter(List<Home> searchresult) {
		// Each call inflates a new result view and XListView and removes whatever result held
		// before, whether old results or the no-data view; the new MixAdapter is built over the
		// field searchResults.
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.childview_listview, null);
		//清空之前添加的视图
		result.removeAllViews();
		resultlistview = (XListView) view.findViewById(R.id.listview);
		result.addView(view);
		// Both pull directions are enabled, and this activity answers them through onRefresh and
		// onLoadMore.
		resultlistview.setPullLoadEnable(true);
		resultlistview.setPullRefreshEnable(true);
		resultlistview.setXListViewListener(this);
		resultadapter = new MixAdapter(searchResults,
				getApplicationContext());
		resultlistview.setAdapter(resultadapter);
		resultlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(), CarConserveDetailsActivity.class);
				// The row index is position minus one into searchResults; the item's id goes to
				// the details screen under the key "id".
				String couponId = searchResults.get(position-1).getId();
				intent.putExtra("id", couponId);
				startActivity(intent);
			}
		});
	}
	/**
	 * 获取下拉刷新数据方法
	 * 
	 * @param pagecount
	 *            页码
	 */
	private void getsearchresult(int pagecount) {
		// Sends the page, the page size 10 and the current term; the callback hands the reply
		// straight to ParseJson.
		String url = "http://app2.shop.example/carpark/person/coupons/index/lists";
		String[] keys = { "page", "page_size", "search" };
		String[] values = { pagecount+"", DEFAUTPAGESIZE,
				search };
		HttpUtils.upload(SearchActivity.this, url, keys, values,
				new HttpUtils.BackJson() {

					@Override
					public void backJson(String json) {
						ParseJson(json);
					}

				});
	}
	/**
	 * 解析json数据
	 * @param json
	 */
	private void ParseJson(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Only a code equal to UCS.CODE_VALE counts as success; any other code shows the
			// server's msg as a toast and leaves the list unchanged. A missing code or data key
			// throws JSONException and ends in the catch below.
			if (jsonObject.getString("code").equals(UCS.CODE_VALE)) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				// 创建Gson对象
				Gson gson = new Gson();
				// 解析提取json中的数据
				List<Home> templist = new ArrayList<Home>();
				templist = gson.fromJson(jsonArray.toString(),
						new TypeToken<List<Home>>() {
						}.getType());
				// An empty array on page 1 replaces the result area with the no-data layout; an
				// empty later page only stops loading and keeps the rows already shown.
				if (templist.isEmpty()||templist.size()<1) {
					//没有数据展示
					if (page==1) {
						//第一页时没有数据
						//清空之前添加的视图
						result.removeAllViews();
						View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.nonedate, null);
						result.addView(view);
					}
					
				}else {
					// Rows are appended, so a caller that wants a fresh first page empties
					// searchResults first.
					searchResults.addAll(templist);
					resultadapter.notifyDataSetChanged();
				}
			} else {
				ToastUtils.TextToast(getApplicationContext(), jsonObject.getString("msg"));
			}

		} catch (JSONException e) {
			
			// A response that is not valid JSON is logged and told to the user, and the list stays as
			// it was.
			e.printStackTrace();
			ToastUtils.TextToast(getApplicationContext(), "服务器异常");
		}
		// 判断是否是第一页,需要停止刷新
		if (page == 1) {
			// The choice uses the field page, not the page that was requested, and runs after
			// success, server error and parse error alike; e.g. a load-more of page 3 ends in
			// stopLoadMore.
			resultlistview.stopRefresh();
		} else {
			// 不是第一页时需要停止加载
			resultlistview.stopLoadMore();
		}
	}
	// 下拉刷新回调
		@Override
		public void onRefresh() {
			// 将第一页设置为1
			page = 1;
			// 清空所有数据
			searchResults.clear();
			// The current adapter is notified right after clearing, before the reply arrives.
			resultadapter.notifyDataSetChanged();
			// 获取第一页数据
			getsearchresult(page);
		}

		// 上拉加载回调,当前页码加1之后请求网络
		@Override
		public void onLoadMore() {
			// page is raised before the request; ParseJson then reads it to choose stopLoadMore.
			page = page + 1;
			getsearchresult(page);
		}

	@Override
	public boolean onQueryTextChange(String newText) {
		
		// Returning false leaves typed text to SearchView's default handling; no request is made
		// until submit.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// 获取用户输入的搜索信息
		search = inputsearch.getQuery().toString();
		// The term is read back from the SearchView's query and saved to history, as on the other
		// paths.
		set.add(search);
		hotsearch.setVisibility(View.GONE);
		searchrecord.setVisibility(View.GONE);
		//只初始化resultadapter
		setresultAdapter(searchResults);
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putStringSet("record", new TreeSet<String>(set));
		edit.commit();
		// Unlike the hot and history paths, submit empties searchResults and notifies the new
		// adapter before it requests page 1, so only rows for the new term appear.
		page =1;
		//清空之前请求到的数据
		searchResults.clear();
		resultadapter.notifyDataSetChanged();
		//加载搜索结果的数据
		getsearchresult(page);
		// Returning false lets SearchView run its default submit action as well.
		return false;
	}

}
