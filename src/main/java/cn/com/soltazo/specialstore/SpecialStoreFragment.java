/*
 * Shows a map of stores near the saved location. On each start it centres the map, requests the
 * first page of nearby stores, and places a marker for each store and one for the user's own
 * point. Tapping a marker opens a custom info window, and tapping that window finds the store by
 * its name and opens its details. The header buttons close the screen, open the city picker, or
 * open the store list activity.
 */
package cn.com.soltazo.specialstore;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.bean.NearStore;
import cn.com.soltazo.city.SelectCityActivity;
import cn.com.soltazo.date.UCS;
import cn.com.soltazo.httputils.HttpUtils;
import cn.com.soltazo.tools.ToastUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店
 */
public class SpecialStoreFragment extends Fragment implements View.OnClickListener,
        AMap.InfoWindowAdapter, AMap.OnMarkerClickListener {

    @ViewInject(R.id.cityname)
    private TextView cityname;

    private String citynamestr;

    private String cityid;
    /**
     * Passed to the city picker as its "flag" extra.
     */
    private String flag = "carrent";

    private MapView mapView;
    private AMap aMap;
    /**
     * Set in initDate. It is both the camera centre and the position of the own-location marker
     * that addmark adds last.
     */
    private LatLng point;

    @ViewInject(R.id.findstore)
    private TextView findstore;

    private String lng;
    private String lat;

    /**
     * Stays null until a reply parses, and keeps the last good list if a later request fails.
     */
    private List<NearStore> stores;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_specialstore, null);
        ViewUtils.inject(this, view);
        mapView = (MapView) view.findViewById(R.id.map);// 找到地图控件
        // The MapView needs its lifecycle calls passed on, so onResume, onPause, onDestroy and
        // onSaveInstanceState below forward to it.
        mapView.onCreate(savedInstanceState);
        return view;
    }

    // 设置标记点上弹出框样式
    @Override
    public View getInfoContents(Marker arg0) {
        return null;

    }

    // 设置mark的点击事件
    @Override
    public View getInfoWindow(final Marker mark) {
        // A new view is built each time a marker's window is shown. Its click handler keeps the
        // marker so it can read the title.
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.layout_find_store, null);
        TextView shopname = (TextView) view
                .findViewById(R.id.find_store_title);
        shopname.setText(" " + mark.getTitle() + " ");
        LinearLayout mlinearLayout = (LinearLayout) view
                .findViewById(R.id.find_store_linearlayout);
        mlinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String cust_name = mark.getTitle();
                String cust_id = null;
                String tel = null;
                String address = null;
                String longtude = null;
                String latitude = null;
                // The store is matched by name against the marker title. The first equal name
                // wins, and with no match (the own-position marker has no title) every extra is
                // sent as null.
                for (int i = 0; i < stores.size(); i++) {
                    NearStore store = stores.get(i);
                    if (cust_name != null && cust_name.equals(store.getCust_name())) {
                        cust_id = store.getCust_id();
                        tel = store.getTel();
                        address = store.getAddress();
                        longtude = store.getLongitude();
                        latitude = store.getLatitude();
                        break;
                    }
                }
                Intent intent = new Intent(getActivity(),
                        StoreDetailsActivity.class);
                intent.putExtra("sid", cust_id);
                intent.putExtra("tel", tel);
                intent.putExtra("geoLat", latitude);
                intent.putExtra("geoLng", longtude);
                intent.putExtra("address", address);
                startActivity(intent);
            }
        });
        return view;
    }

    // 设置mark的点击监听事件
    @Override
    public boolean onMarkerClick(Marker mark) {
        mark.showInfoWindow();
        // Returning false leaves the click unconsumed, so the map still runs its own marker
        // handling after the window is shown.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 刷新地图
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    // 保存地图状态
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from the details or city screens. Each time, the
        // camera is recentred and the stores are requested again.
        initDate();
        getnearStores();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

    }

    @Override
    @OnClick({R.id.back, R.id.findstore, R.id.cityname})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.cityname:
                Intent intentcityname = new Intent(getActivity(), SelectCityActivity.class);
                intentcityname.putExtra("flag", flag);
                startActivityForResult(intentcityname, 1);
                break;
            case R.id.findstore:
                Intent intent = new Intent(getActivity(), SelectStoreForDetailsActivity02.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // activity回调
    // 点击上方城市按钮，进入城市选择界面，选择城市之后，返回显示地址
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by resultCode rather than requestCode, so only a result of 1
        // updates the city. The new city changes the label only, and the store request still uses
        // the saved coordinates.
        switch (resultCode) {
            case 1:
                if (data != null) {
                    cityid = data.getExtras().getString("cityid");
                    citynamestr = data.getExtras().getString("name");
                    cityname.setText(citynamestr);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 初始化地图
     */
    private void initDate() {
        aMap = mapView.getMap();
        aMap.setInfoWindowAdapter(this);// 设置信息窗口适配器
        aMap.setOnMarkerClickListener(this);// 设置mark之间的点击监听
        aMap.setTrafficEnabled(false);// 不显示实时交通状况
        getActivity().getApplication().onTerminate();
        // 获取存入的经纬度字符串，取出后转为浮点类型
        SharedPreferences pref = getActivity().getSharedPreferences(
                "location", 0);
        // A missing value defaults to "0", so an unsaved location falls into the branch below and
        // uses fixed fallback coordinates.
        lat = pref.getString("geoLat", "0");
        lng = pref.getString("geoLng", "0");
        if (lat.equals("0") || lat == null || lng == null || lng.equals("0")) {
            ToastUtils.TextToast(getActivity(), "请给予本应用定位权限，当前显示为默认地址！");
            lat = "31.2285";
            lng = "121.523";
        }
        // The saved strings must be numeric, because Double.parseDouble throws
        // NumberFormatException on anything else.
        double latflag = Double.parseDouble(lat);
        double lngflag = Double.parseDouble(lng);
        point = new LatLng(latflag, lngflag);
        // Zoom 11 holds only until addmark moves the camera to fit the markers.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(point, 11);//移动到某一个点，设置缩放级别
        aMap.moveCamera(cameraUpdate);
    }

    /**
     * 获取周边门店
     */
    private void getnearStores() {
        String url = "http://store.example/carpark/person/customer/index/nears";
        String[] keys = {"lng", "lat", "page", "page_size"};
        // Only page 1 is requested, and page_size is sent as an empty string.
        String[] values = {lng, lat, "1", ""};
        HttpUtils.upload(getActivity(), url, keys, values, new HttpUtils.BackJson() {
            @Override
            public void backJson(String json) {

                try {
                    JSONObject dates = new JSONObject(json);
                    // isNull is checked first, so a reply without "code" shows the toast instead
                    // of throwing.
                    if (!dates.isNull("code")
                            && dates.getString("code").equals(UCS.CODE_VALE)) {
                        JSONArray allstores = dates.getJSONArray("data");
                        Gson gson = new Gson();
                        stores = gson.fromJson(allstores.toString(),
                                new TypeToken<List<NearStore>>() {
                                }.getType());
                    } else {
                        ToastUtils.TextToast(getActivity(), "没搜搜索到门店");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.TextToast(getActivity(), "附近没有门店");
                }
                // Runs after success and after failure alike. After a failure it redraws from the
                // previous stores list, if there is one.
                addmark();
            }

        });
    }

    /**
     * 添加自定义mark
     */
    private void addmark() {
        // Returning here also skips aMap.clear, so markers from an earlier start stay on the map.
        if (stores == null || stores.isEmpty()) return;
        ArrayList<MarkerOptions> alllatlng = new ArrayList<MarkerOptions>();
        for (int i = 0; i < stores.size(); i++) {
            NearStore markerStore = stores.get(i);
            String lat = markerStore.getLatitude();
            String lng = markerStore.getLongitude();
            String storename = markerStore.getCust_name();
            // A store without coordinates gets no marker, but it stays in stores, so the name
            // lookup in getInfoWindow can still match it.
            if (lat == null || lng == null || lat.equals("") || lng.equals(""))
                continue;
            // Float.parseFloat keeps only about seven significant digits. For example,
            // "121.523456" becomes roughly 121.52346 before it is widened to double.
            LatLng point = new LatLng(Float.parseFloat(lat), Float
                    .parseFloat(lng));
            alllatlng.add(new MarkerOptions().position(point)
                    .title(storename)
                    .snippet(stores.get(i).getCust_id())
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.location1))
                    .perspective(true).draggable(true));// 设置marker可被拖动
        }
        // The own-position marker is given no title, so its window shows the title as "null" and
        // its lookup matches no store.
        alllatlng.add(new MarkerOptions().position(this.point)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.location_marker))
                .perspective(true));
        aMap.setInfoWindowAdapter(this);// 设置信息窗口适配器
        aMap.setOnMarkerClickListener(this);// 设置mark之间的点击监听
        // true moves the camera so all added markers are in view, replacing the zoom 11 set in
        // initDate. Markers of an earlier start are cleared first so they do not pile up.
        aMap.clear();
        aMap.addMarkers(alllatlng, true);
    }
}
