/*
 * Lists the stores of one city and lets the user open a store's details. On creation it reads the
 * saved location, loads the city's areas, puts a "附近门店" entry first, and then loads stores for the
 * current area. Choosing an area, pulling to refresh or scrolling for more pages all go through
 * getAreaStores or searchStores, depending on isarea. A submitted search switches isarea off, so
 * later refreshes and pages follow the search text. Both loaders share liststores and page: a
 * reply for page 1 replaces the rows and any later page appends to them.
 */
package cn.com.soltazo.specialstore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.baseparent.BaseActivity;
import cn.com.soltazo.bean.Area;
import cn.com.soltazo.bean.PortUrl;
import cn.com.soltazo.bean.Store02;
import cn.com.soltazo.customviews.SelectStroreMyListView;
import cn.com.soltazo.customviews.XListView;
import cn.com.soltazo.date.UCS;
import cn.com.soltazo.httputils.HttpUtils;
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

@ContentView(R.layout.activity_select_store_for_details)
public class SelectStoreForDetailsActivity02 extends BaseActivity implements
        SearchView.OnQueryTextListener, XListView.IXListViewListener {

    @ViewInject(R.id.basetitle)
    private TextView basetitle;

    @ViewInject(R.id.addresset_ss)
    private SearchView addresset_ss;

    @ViewInject(R.id.areanamelv_ss)
    private SelectStroreMyListView areanamelv;

    @ViewInject(R.id.storenamelv_ss)
    private XListView stroenamelv;

    private List<Area> listareas;
    private AreaAdapter02 adapter;

    private List<Store02> liststores;
    private SelectStoreAdapter02 selectStoreAdapter;

    @ViewInject(R.id.selectstore_xml)
    private LinearLayout selectstore_xml;

    private Context mContext;

    static final String TAG = "SelectStoreForDetailsActivity";

    private String lng;
    private String lat;
    private String area_id;
    private String cityname;
    /**
     * Sent to the server as a string, so each page request asks for up to 10 stores.
     */
    private String page_size = "10";
    /**
     * The page last requested. It is shared by the area and search loaders, and each of them is
     * given this value as an argument.
     */
    private int page = 1;
    /**
     * Chooses the source that onRefresh and onLoadMore use. It is true for area or nearby stores
     * and false for text search.
     */
    private boolean isarea = true;

    @ViewInject(R.id.total)
    private LinearLayout total;

    private String pid;
    private String p_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        mContext = this;
        initview();
        initData();
        getAreasdate();
    }

    @Override
    public void initview() {
        super.initview();
        basetitle.setText("门店列表");
        areanamelv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Only one area is marked as selected. All flags are cleared before the tapped one is
            // set, so the adapter highlights a single row.
            public void onItemClick(AdapterView<?> arg0, View convertview,
                                    int position, long arg3) {
                for (int i = 0; i < listareas.size(); i++) {
                    listareas.get(i).setIsselect(false);
                }
                Area area = listareas.get(position);
                String area_id = area.getSub_cd();
                area.setIsselect(true);
                adapter.notifyDataSetChanged();

                // getAreaStores reads the field, so the selection is stored here. Page and rows
                // are reset so the reply counts as page 1 and ends the refresh state; the adapter
                // is told at once, or the list lays out rows that are gone.
                SelectStoreForDetailsActivity02.this.area_id = area.getSub_cd();
                page=1;
                liststores.clear();
                selectStoreAdapter.notifyDataSetChanged();
                isarea=true;
                getAreaStores(page);
            }
        });
        //xlivstaview
        stroenamelv.setPullLoadEnable(true);
        stroenamelv.setPullRefreshEnable(true);
        stroenamelv.setXListViewListener(this);
        stroenamelv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                Intent intent = new Intent(getApplicationContext(),
                        StoreDetailsActivity.class);
                // Every lookup subtracts one from position, so position 1 is read as the first
                // entry of liststores.
                String sid = liststores.get(position - 1).getCust_id();
                intent.putExtra("sid", sid);
                intent.putExtra("tel", SelectStoreForDetailsActivity02.this.liststores.get(position-1).getTel());
                intent.putExtra("geoLat", liststores.get(position-1).getLatitude());
                intent.putExtra("geoLng", liststores.get(position-1).getLongitude());
                intent.putExtra("address", liststores.get(position-1).getAddress());
                startActivity(intent);
            }
        });

        // Keeps the search box from taking focus through touch mode when the screen opens.
        addresset_ss.setFocusableInTouchMode(false);
        addresset_ss.setOnQueryTextListener(this);
    }

    private void initData() {
        // The adapter holds this same list object. Later code only clears it and adds to it, and
        // never replaces it, so notifyDataSetChanged sees the new rows.
        liststores = new ArrayList<Store02>();
        selectStoreAdapter = new SelectStoreAdapter02(liststores, getApplicationContext());
        stroenamelv.setAdapter(selectStoreAdapter);
        // These values may be null if no location was saved. They are only used by the
        // nearby-stores request in getAreaStores.
        SharedPreferences pref = getSharedPreferences("location", 0);
        lat = pref.getString("geoLat", null);
        lng = pref.getString("geoLng", null);
    }

    private void getAreasdate() {
        // Stored in a field because searchStores sends the same city name with each search.
        cityname = getSharedPreferences("location", 0).getString("city", null);
        String url = "http://store.example/carpark/person/dictionary/index/area";
        String[] keys = {"name", "pid", "p_code"};
        String[] values = {cityname, pid, p_code};
        HttpUtils.upload(this, url, keys, values, new HttpUtils.BackJson() {
            @Override
            public void backJson(String json) {
                UIFresh(json);
            }
        });

    }

    /**
     * Runs with the area reply and always ends by loading stores, even when the reply fails. In
     * that case listareas stays empty and area_id keeps its earlier value.
     */
    private void UIFresh(String json) {
        listareas = new ArrayList<Area>();
        try {
            JSONObject object = new JSONObject(json);
            // Accepts the status under "code" and falls back to "rs_code" when "code" is absent.
            if (!object.optString("code", object.optString("rs_code")).equals(UCS.CODE_VALE)) {
                ToastUtils.TextToast(getApplicationContext(), "服务器异常");
            } else {
                JSONArray array = object.getJSONArray("data");
                Gson gson = new Gson();
                listareas = gson.fromJson(array.toString(),
                        new TypeToken<List<Area>>() {
                        }.getType());
                // A local entry for nearby stores is put at index 0 and marked selected. Only
                // sub_name is set on it here.
                Area area = new Area();
                area.setSub_name("附近门店");
                area.setIsselect(true);
                listareas.add(0, area);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter = new AreaAdapter02(listareas, getApplicationContext());
        areanamelv.setAdapter(adapter);
        if (!listareas.isEmpty()) {
            // Takes the first entry, which is the nearby entry on success. When its sub_cd is
            // null, getAreaStores uses the nearby-location request.
            area_id = listareas.get(0).getSub_cd();//默认
        }
        getAreaStores(page);
    }

    private void searchStores(int page) {
        String url = "http://store.example/carpark/person/" + PortUrl.SEARCHSTORES;
        String[] keys = {"cityname", "search", "page", "page_size"};
        // The query is read from the SearchView each time this runs. If the text is edited after
        // submitting, load-more and refresh search the new text.
        String[] values = {cityname, addresset_ss.getQuery().toString(), page + "", page_size};
        HttpUtils.upload(this, url, keys, values, new HttpUtils.BackJson() {
            @Override
            public void backJson(String json) {
                try {
                    JSONObject jsonobject = new JSONObject(json);
                    // getString throws when "code" is missing. The catch below only logs that, but
                    // the refresh or load-more state still ends.
                    String code = jsonobject.getString("code");
                    if (code.equals(UCS.CODE_VALE)) {
                        JSONArray array = jsonobject.getJSONArray("data");
                        Gson gson = new Gson();
                        List<Store02> lists = gson.fromJson(array.toString(), new TypeToken<List<Store02>>() {
                        }.getType());
                        // Page 1 replaces the rows; later pages are added below the earlier ones.
                        if (page == 1) liststores.clear();
                        liststores.addAll(lists);
                        selectStoreAdapter.notifyDataSetChanged();
                        // An empty area may have swapped the list out of total for nonedate.
                        total.removeAllViews();
                        total.addView(stroenamelv);

                    } else {
                        String msg = jsonobject.getString("msg");
                        ToastUtils.TextToast(getApplicationContext(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Page 1 ends the pull-to-refresh state and any other page ends load-more, whether the
                // reply held stores or not.
                if (page == 1) stroenamelv.stopRefresh();
                else stroenamelv.stopLoadMore();
            }
        });
    }

    @Override
    public boolean onQueryTextChange(String arg0) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String arg0) {
        // After this point, pull-to-refresh and load-more repeat the search and no longer use the
        // area.
        isarea=false;
        page=1;
        searchStores(page);
        // Returning false lets the SearchView also run its own default submit handling.
        return false;
    }

    @Override
    public void onRefresh() {
        // The rows are cleared and the adapter is told at once, so the list is empty while page 1
        // reloads.
        page=1;
        liststores.clear();
        selectStoreAdapter.notifyDataSetChanged();
        if (isarea) getAreaStores(page);
        else searchStores(page);
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request and passed to it. For example, page 1 becomes 2, and
        // that reply is appended.
        page++;
        if (isarea) getAreaStores(page);
        else searchStores(page);
    }

    /**
     * Loads one page of stores for area_id, or of stores near lat/lng when area_id is null. It
     * fills liststores the same way searchStores does, but swaps in the nonedate view when the
     * first page is empty.
     */
    private void getAreaStores(int page) {
        String url = "http://store.example/carpark/person/customer/index/pagelists";
        String[] keys = {"area_id", "page", "page_size"};
        String[] values = {area_id, page + "", page_size};
        // without an area, fall back to the stores near the saved location
        if (area_id == null) {
            url = "http://store.example/carpark/person/customer/index/nears";
            keys = new String[]{"lng", "lat", "page", "page_size"};
            values = new String[]{lng, lat, page + "", page_size};
        }
        HttpUtils.upload(this, url, keys, values, new HttpUtils.BackJson() {
            @Override
            public void backJson(String json) {
                try {
                    JSONObject jsonobject = new JSONObject(json);
                    String code = jsonobject.getString("code");
                    if (code.equals(UCS.CODE_VALE)) {
                        JSONArray array = jsonobject.getJSONArray("data");
                        Gson gson = new Gson();
                        List<Store02> lists = gson.fromJson(array.toString(), new TypeToken<List<Store02>>() {
                        }.getType());
                        if (page == 1) liststores.clear();
                        liststores.addAll(lists);
                        selectStoreAdapter.notifyDataSetChanged();
                        if (lists.size() == 0 && page == 1) {
                            View v;
                            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
                            // An empty first page swaps the list out of total for the nonedate
                            // view; an empty later page only means there are no more stores.
                            v= inflater.inflate(R.layout.nonedate,null);
                            total.removeAllViews();
                            total.addView(v);
                        } else {
                            total.removeAllViews();
                            total.addView(stroenamelv);
                        }
                    } else {
                        String msg = jsonobject.getString("msg");
                        ToastUtils.TextToast(getApplicationContext(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Page 1 ends the pull-to-refresh state and any other page ends load-more, whether the
                // reply held stores or not.
                if (page == 1) stroenamelv.stopRefresh();
                else stroenamelv.stopLoadMore();
            }
        });
    }
}
