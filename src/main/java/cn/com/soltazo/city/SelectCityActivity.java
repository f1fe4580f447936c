/*
 * Lets the user pick a city from a list fetched from a province endpoint and returns the choice to
 * the caller. onCreate reads the "flag" extra, sets the layout, wires the title, the current city
 * from "location" preferences, the side bar and the list, and then requests cities. The response's
 * "热门城市" array and every other keyed array are flattened into one comma-joined name string and an
 * id-to-name map. The names are split, given a sort letter from their pinyin, sorted with
 * PinyinComparator and bound through SortAdapter. A tap maps the row's name back to an id and
 * finishes with result code 2 when flag is "home", otherwise 1.
 */
package cn.com.soltazo.city;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.soltazo.R;
import cn.com.soltazo.baseparent.BaseActivity;
import cn.com.soltazo.home.HomeFragment;
import cn.com.soltazo.httputils.HttpUtils;
import cn.com.soltazo.specialstore.SpecialStoreFragment;
import cn.com.soltazo.tools.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 选择城市页面
 */
public class SelectCityActivity extends BaseActivity {

	private TextView basetitle;
	private String cityname[];
	private List<PhoneModel> SourceDateList;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;

	/**
	 * 右侧的看得到的字母，以及左侧的汉字
	 */
	private SideBar sideBar;
	private ListView sortListView;
	private TextView dialog;
	private SortAdapter adapter;
	private TextView currentcityname;

	/** 调用来源标识，"home" 表示从首页进入 */
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getintentdate();
		setContentView(R.layout.activity_select_city);
		initViews();
		getCitys();

	}

	private String tag = getClass().getSimpleName();

	@Override
	public void getintentdate() {
		super.getintentdate();
		if (getIntent().getExtras() != null) {
			flag = getIntent().getExtras().getString("flag");
		}
	}

	private Context context = this;
	/**
	 * Accumulates every city name joined by commas; the single leading space is part of what the
	 * substring at the end of parsing strips.
	 */
	private String names = " ";

	/**
	 * 为ListView填充数据
	 * 
	 * @param date
	 * @return
	 */
	private List<PhoneModel> filledData(String[] date, String[] imgData) {
		// The sort letter is the uppercased first character of the pinyin, e.g. "beijing" gives
		// "B". Any first character outside A-Z puts the city under "热门城市", which PinyinComparator
		// places first.
		List<PhoneModel> mSortList = new ArrayList<PhoneModel>();

		for (int i = 0; i < date.length; i++) {
			PhoneModel sortModel = new PhoneModel();
			sortModel.setName(date[i]);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date[i]);
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("热门城市");
			}
			mSortList.add(sortModel);
		}
		return mSortList;

	}

	private void initViews() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		basetitle = (TextView) findViewById(R.id.basetitle);
		basetitle.setText("选择城市");
		currentcityname = (TextView) findViewById(R.id.currentcityname);
		getSharedPreferences("location", Context.MODE_PRIVATE);
		// Shows the last stored city, or a placeholder text when none has been saved under "city".
		String cityname = getSharedPreferences("location", Context.MODE_PRIVATE)
				.getString("city", "暂未定位到城市");
		currentcityname.setText(cityname);

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));

				// -1 means no city starts with that letter, or the list has not arrived yet, so the list
				// stays where it is.
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				String cityname = ((PhoneModel) adapter.getItem(position))
						.getName().trim();
				// The map is searched by value, so the first id whose name equals the tapped name
				// is used; if no name matches, cityid is sent as an empty string.
				String cityid = "";
				// Rows exist only after setDate, which runs after ID_Name is built, so the map is
				// filled by the time a row can be tapped.
				Iterator<String> it = ID_Name.keySet().iterator();
				while (it.hasNext()) {
					String okey = it.next().toString();
					if (ID_Name.get(okey) != null
							&& ID_Name.get(okey).equals(cityname)) {
						cityid = okey;
						break;
					}
				}

				if (!(flag == null) && flag.equals("home")) {
					Intent intent = new Intent(getApplicationContext(),
							HomeFragment.class);
					intent.putExtra("name", cityname);
					intent.putExtra("cityid", cityid);
					setResult(2, intent);
					SelectCityActivity.this.finish();
				} else {
					Intent intent = new Intent(getApplicationContext(),
							SpecialStoreFragment.class);
					intent.putExtra("name", cityname);
					intent.putExtra("cityid", cityid);
					setResult(1, intent);
					SelectCityActivity.this.finish();
				}

			}
		});
	}

	/**
	 * Maps city id to city name; it is rebuilt on each successful response and read back in
	 * reverse by the click handler.
	 */
	private Map<String, String> ID_Name;

	private void setDate() {

		SourceDateList = filledData(cityname, null);
		// Collections.sort is stable, so cities sharing a sort letter keep their order from the
		// response.
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapter(context, SourceDateList);
		sortListView.setAdapter(adapter);
	}

	/**
	 * 获取城市列表
	 */
	private void getCitys() {
		String url = "http://api.v1.carservice.example/car/province";
		String[] keys = {};
		String[] values = {};
		HttpUtils.upload(this, url, keys, values, new HttpUtils.BackJson() {
			@Override
			public void backJson(String json) {
				Log.d(tag, json.toString());
				try {
					JSONObject alldates = new JSONObject(json);
					// cityname is cleared first so that it is non-null only if the success branch
					// below completes.
					cityname = null;
					// Only a response whose rs_code equals this value is parsed; any other shows
					// rs_msg as an error toast.
					if (alldates.getString("rs_code").equals("10000")) {
						JSONObject allcitys = alldates.getJSONObject("rs_data");
						Iterator it = allcitys.keys();
						List<String> keys = new ArrayList<String>();
						while (it.hasNext()) {
							String key = it.next().toString();
							// The "热门城市" key is read separately below, so the hot cities come
							// first in names, ahead of every lettered group.
							if (!key.equals("热门城市")) {
								keys.add(key);
							}
						}
						ID_Name = new HashMap<String, String>();

						JSONArray hotcities = allcitys.getJSONArray("热门城市");
						for (int j = 0; j < hotcities.length(); j++) {
							JSONObject city = hotcities.getJSONObject(j);
							String id = city.getString("id");
							String name = city.getString("name");
							// Hot cities get a comma and a space, other cities only a comma.
							names = names + "," + " " + name;
							ID_Name.put(id, name);
						}

						for (int i = 0; i < keys.size(); i++) {
							JSONArray azcity = allcitys.getJSONArray(keys
									.get(i));

							for (int j = 0; j < azcity.length(); j++) {
								JSONObject city = azcity.getJSONObject(j);
								String id = city.getString("id");
								String name = city.getString("name");
								names = names + "," + name;
								ID_Name.put(id, name);
							}

						}
						// Worked example: with hot city "A" and lettered city "B", names goes from
						// " " to " , A" to " , A,B", the substring gives " A,B" and the split
						// gives " A" and "B". Hot-city names keep a leading space, which the click
						// handler removes with trim before the map lookup.
						names = names.substring(2, names.length());
						cityname = names.split(",");
						cityname.toString();
						Log.d("", cityname.toString());

					} else {
						String msg = alldates.getString("rs_msg");
						ToastUtils.defaultErrorImageToast(getApplicationContext(), msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The list is rebuilt only after a successful parse; an error response or a JSON
				// failure leaves it as it was.
				if (cityname != null) {
					setDate();
				}
			}
		});
	}
}
