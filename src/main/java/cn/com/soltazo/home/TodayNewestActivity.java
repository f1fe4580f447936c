/*
 * Shows a paged list of items from the server with pull-to-refresh and load-more. The page field
 * holds the last requested page: onRefresh resets it to 1 and clears the list, and onLoadMore
 * increments it. Each reply is parsed with Gson and appended to the list the adapter shares, and a
 * failed reply rolls the page back. Tapping a row opens a details screen with that item's id.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 今日最新Activity
 */
@ContentView(R.layout.activity_today_newest)
public class TodayNewestActivity extends BaseActivity implements
        XListView.IXListViewListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.goods)
    private ImageView goods;
    @ViewInject(R.id.yanghu)
    private ImageView yanghu;
    @ViewInject(R.id.all)
    private ImageView all;
    @ViewInject(R.id.newlist)
    private XListView newlist;

    private MixAdapter adapter;
    private List<Home> list;
    /**
     * Shared between the refresh and load-more callbacks and the response handler, which may roll
     * it back.
     */
    private int page = 1;
    /**
     * Matches the literal 10 used to detect a short, final page.
     */
    private String page_size = "10";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initview();
        initdate();
        gettodaynewsdate(page, page_size);
    }

    /**
     * 初始化控件
     */
    @Override
    public void initview() {
        super.initview();
        basetitle.setText("今日最新");
        all.setBackgroundResource(R.drawable.free_04);
        // Enables the footer that triggers onLoadMore.
        newlist.setPullLoadEnable(true);
        newlist.setXListViewListener(this);
        newlist.setOnItemClickListener(this);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initdate() {
        super.initdate();
        list = new ArrayList<Home>();
        // The adapter holds this same list instance, so adding to or clearing it followed by
        // notifyDataSetChanged updates the rows.
        adapter = new MixAdapter(list, TodayNewestActivity.this.getApplicationContext());
        newlist.setAdapter(adapter);
    }

    /**
     * 获取Intent传递的数据
     */
    @Override
    public void getintentdate() {
        super.getintentdate();
    }

    /**
     * 获取今日最新的数据
     */
    private void gettodaynewsdate(final int page, String page_size) {
        String url = "http://api.service.example/carpark/person/coupons/index/lists";
        String[] key = {"page", "page_size", "type"};
        String[] value = {page + "", page_size, "1"};
        HttpUtils.upload(TodayNewestActivity.this, url, key,
                value, new HttpUtils.BackJson() {

                    @Override
                    public void backJson(String json) {
                        JSONArray data = JsonParserUtils.ParseToJsonArray(TodayNewestActivity.this, json);
                        if (data == null) { // 出错时结束刷新或加载，这一页下次重新请求
                            // The parameter page shadows the field; setting the field to page - 1
                            // makes the next load-more request the same page again, e.g. a failed
                            // page 3 leaves the field at 2 and the next request asks for 3.
                            TodayNewestActivity.this.page = page - 1;
                            newlist.stopRefresh();
                            newlist.stopLoadMore();
                            return;
                        }
                        Gson gson = new Gson();
                        List<Home> templist = new ArrayList<>();
                        templist = gson.fromJson(data.toString(),
                                new TypeToken<List<Home>>() {
                                }.getType());
                        // A short page after the first means there is no more data, e.g. page 2
                        // returning 4 items shows the toast, but those items are still appended.
                        if (templist.size() < 10 && page != 1) {
                            ToastUtils.TextToast(TodayNewestActivity.this, "没有更多数据");
                        }
                        list.addAll(templist);
                        adapter.notifyDataSetChanged();
                        // Page 1 comes from the first load or a refresh, so it ends the refresh
                        // indicator instead of load-more.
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
        page = 1;
        list.clear();
        adapter.notifyDataSetChanged();
        gettodaynewsdate(page, page_size);
    }

    @Override
    public void onLoadMore() {
        page++;
        gettodaynewsdate(page, page_size);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Click positions are one ahead of list indexes, so position 1 reads list.get(0).
        String couponId = list.get(position - 1).getId();
        Intent intent = new Intent(TodayNewestActivity.this,
                CarConserveDetailsActivity.class);
        intent.putExtra("id", couponId);
        // The count extra is added only when the item's num_type is "1".
        if (list.get(position - 1).getNum_type().equals("1")) {
            intent.putExtra("numberflag", list.get(position - 1).getNum());
        }
        startActivity(intent);
    }

}
