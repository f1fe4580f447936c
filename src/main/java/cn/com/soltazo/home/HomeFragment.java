/*
 * Runs the home screen: it fills in the stored city, shows an endless banner carousel, loads a
 * paged list of entries from the server and routes taps to other screens. onCreateView sets up in
 * a fixed order: it injects the views, loads the city and creates the list and adapter, builds the
 * carousel, requests page 1, then registers the login receiver. listhomes is the same list object
 * MixAdapter renders, so ParseJson and onHeaderRefresh change it and then notify the adapter. A
 * self-reposting handler message moves the carousel. A stored uid or a login broadcast starts a
 * fetch of the points and sign-in dates, which are cached in shared preferences.
 */
package cn.com.soltazo.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.soltazo.MainActivity;
import cn.com.soltazo.R;
import cn.com.soltazo.baseparent.BasePagerAdapter;
import cn.com.soltazo.bean.Home;
import cn.com.soltazo.carconserve.CarConserveDetailsActivity;
import cn.com.soltazo.carconserve.CarConserve_Goods_NewsListActivity;
import cn.com.soltazo.city.SelectCityActivity;
import cn.com.soltazo.customviews.BaseViewPager;
import cn.com.soltazo.customviews.PullToRefreshView;
import cn.com.soltazo.date.UCS;
import cn.com.soltazo.httputils.HttpUtils;
import cn.com.soltazo.httputils.JsonParserUtils;
import cn.com.soltazo.personalcenter.FavorableActivity;
import cn.com.soltazo.personalcenter.LoginActivity;
import cn.com.soltazo.personalcenter.MyIntegralActivity;
import cn.com.soltazo.personalcenter.MyinvitecodeActivity;
import cn.com.soltazo.tools.ListViewUtility;
import cn.com.soltazo.tools.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */

public class HomeFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,AdapterView.OnItemClickListener
{

	@ViewInject(R.id.boutiquerecomend)
	private ImageView boutiquerecomend;// 精品推荐
	@ViewInject(R.id.freshview)
	private PullToRefreshView freshview;
	@ViewInject(R.id.freeget)
	private ImageView freeget;// 免费领取
	@ViewInject(R.id.jingpintuijian)
	private LinearLayout jingpintuijian;
	@ViewInject(R.id.jinrizuixin)
	private ImageView jinrizuixin;// 今日最新
	@ViewInject(R.id.listview_home)
	private ListView listView_home;
	@ViewInject(R.id.near)
	private ImageView near;// 周边优惠
	@ViewInject(R.id.scrollview_home)
	private ScrollView scrollview_home;
	@ViewInject(R.id.search)
	private Button search;// 搜索
	@ViewInject(R.id.share)
	private LinearLayout share;// 分享
	@ViewInject(R.id.today)
	private LinearLayout today;// 今日推荐
	@ViewInject(R.id.viewpager_home)
	private BaseViewPager viewpager_home;
	@ViewInject(R.id.zhoubianlin)
	private LinearLayout zhoubianlin;// 周变分享
	@ViewInject(R.id.currentcity)
	private TextView currentcity;// 城市定位
	
	/**
	 * Built around listhomes itself, so changes to that list show after notifyDataSetChanged.
	 */
	private MixAdapter adapter;
	/**
	 * Set from the city screen's result in onActivityResult.
	 */
	private String cityid;
	private String citynamestr;
	private float down_endy;
	private float endy;
	private float up_endy;
	/**
	 * Points string from the sign-in response, passed to SignInActivity; null until that response
	 * has arrived.
	 */
	private String jifen;
	private BasePagerAdapter pagerAdapter;
	/**
	 * Two sets of banner views, one view per banner in each set; position / length % 2 picks the
	 * set, so each full pass through the banners alternates between the two sets.
	 */
	private ImageView[][] mImageViews;
	/**
	 * Non-null while the receiver is registered; onDestroyView resets it so the next onCreateView
	 * registers again.
	 */
	IntentFilter filter;
	ViewGroup group;

	private List<ImageView> imageViews;
	/**
	 * Filled by getViewpagerdate; its length drives the dot count, the start page and the
	 * position-to-view mapping.
	 */
	private int[] imgIdArray;			//每一个都是小图片ID
	private boolean ismove;
	private List<Home> listhomes;
	private String uid; 				//设置默认为空
	
	/**
	 * One dot per banner; the selected one uses page_02 and the rest use page_01.
	 */
	private ImageView[] tips;//轮播的点
	
	private List<View> views;
	private int[] bars=new int[]{
			R.drawable.banner1,R.drawable.banner2,R.drawable.banner3
	};
	 /**
	  * Sent as page_size with every list request.
	  */
	 private int DEFAULE_PAGE_SIZE=10;
	 private float starty=0;

	/**
	 * Reset to 1 by a header pull and incremented by a footer pull.
	 */
	private int freshpage=1;//刷新的页码
	 /**
	  * True until the first response is parsed, so only the first load moves the scroll view.
	  */
	 private boolean settop=true;
	 
	 /**
	  * Each MSG_CHANGE_PHOTO advances the pager by one page and queues the next one, so a single
	  * queued message keeps the carousel running until onDestroyView removes it.
	  */
	 private Handler mHandler = new Handler() {
			@Override
			public void dispatchMessage( Message msg) {
				switch (msg.what)
				{
				case MSG_CHANGE_PHOTO:
					int index = viewpager_home.getCurrentItem(); // 获取当前索引
					viewpager_home.setCurrentItem(index+1);
					mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
					break;
				}
				super.dispatchMessage(msg);
			}
		};
	 
	 private final static int MSG_CHANGE_PHOTO = 1;
		/**
		 * Delay between automatic slides, in milliseconds.
		 */
		private   final static int PHOTO_CHANGE_TIME = 5*1000;
		/**
		 * Stops a second chain of slide messages from being queued, which would double the slide
		 * rate; onDestroyView sets it back to true.
		 */
		private boolean isfirst=true;
		

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// Must run before initview and inidate, which use the injected fields.
		ViewUtils.inject(this, view);
		// Looked up before setViewpagerAdapter, because getViewpagerdate adds the dots to this
		// group.
		group = (ViewGroup) view.findViewById(R.id.viewGroup);// 底部点集合
		initview();//初始化视图
		// Creates listhomes and the adapter, which must exist before gethomedate's response is
		// parsed into them.
		inidate();
		setViewpagerAdapter();//设置适配器
		gethomedate(1);
		// Registers only when no receiver is currently registered.
		if (filter == null)
		{
			 filter = new IntentFilter();
		        filter.addAction("personnologin");
		        getActivity().registerReceiver(receiver, filter, "cn.com.soltazo.permission.BROADCAST", null);	//只收本应用发出的登录广播
		}
		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		mHandler.removeMessages(MSG_CHANGE_PHOTO);		//停止轮播，视图重建时重新开始
		isfirst=true;
		getActivity().unregisterReceiver(receiver);	//视图重建时重新注册
		filter=null;
	}
	
	private void initview()
	{
		freshview.setOnHeaderRefreshListener(this);
		freshview.setOnFooterRefreshListener(this);
		scrollview_home.setFocusable(true);
		scrollview_home.setFocusableInTouchMode(true);
		scrollview_home.requestFocus();
		listView_home.setOnItemClickListener(this);
	}

	private void inidate()
	{
		SharedPreferences spf = getActivity().getSharedPreferences("location", Context.MODE_PRIVATE);
		// Placeholder text shown when no city has been stored.
		String cityname = spf.getString("city", "暂未定位到城市");
		currentcity.setText(cityname);

		listhomes = new ArrayList<Home>();
		adapter = new MixAdapter(listhomes, getActivity());

		listView_home.setAdapter(adapter);

		// Sizes the list to its rows so it fits inside the scroll view; ParseJson does this again
		// after each data change.
		ListViewUtility.setListViewHeightBasedOnChildren(listView_home);
		uid = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("uid", null);
		// The points fetch runs only when a non-empty uid is already stored.
		if (uid != null && !uid.equals("")) 
		{
			getsignindate();
		}
	
	}

	/**
	 * xUtils binds each listed id to this method. The search, free, newest, boutique and nearby
	 * buttons open their screens directly. The share, goods, rental and sign-in buttons first read
	 * the uid from MainActivity and send the user to LoginActivity with flag "home" when it is
	 * null.
	 */
	@OnClick({ R.id.btn_car_conserve, R.id.btn_car_goods, R.id.btn_car_rent_conserve, R.id.btn_car_more, R.id.search, R.id.signin, R.id.jinrizuixin, R.id.near,
		R.id.boutiquerecomend, R.id.freeget, R.id.currentcity, R.id.share })
	public void mOnClick(View v)
	{
		Intent intent;
		Intent searchIntent = null;
		switch (v.getId())
		{
		case R.id.search: // 搜索
			searchIntent = new Intent(getActivity(), SearchActivity.class);
			startActivity(searchIntent);
			break;

		case R.id.freeget: // 免费领取
			Intent freeGetIntent = new Intent(getActivity(), FreeGetActivity.class);
			startActivity(freeGetIntent);
			break;

		case R.id.jinrizuixin: // 今日最新
			intent = new Intent(getActivity(), TodayNewestActivity.class);
			startActivity(intent);
			break;

		case R.id.boutiquerecomend: // 精品推荐
			Intent boutiqueIntent = new Intent(getActivity(), BoutiqueRecommendActivity.class);
			startActivity(boutiqueIntent);
			break;

		case R.id.near: // 周边优惠
			Intent nearIntent = new Intent(getActivity(), NearFavorableActivity.class);
			startActivity(nearIntent);
			break;

		case R.id.share: // 分享
			uid=((MainActivity)getActivity()).getUid();
			if (uid != null)
			{
				Intent intentfrien = new Intent(getActivity(), MyinvitecodeActivity.class);
				startActivity(intentfrien);
			} else
			{
				Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
				loginIntent.putExtra("flag", "home");
				startActivity(loginIntent);
			}
			break;

		case R.id.currentcity:				//城市定位
			Intent cityIntent = new Intent(getActivity(), SelectCityActivity.class);
			cityIntent.putExtra("flag", "home");
			// onActivityResult switches on the result code, not this request code, so the city
			// branch runs when the returned result code is 2.
			startActivityForResult(cityIntent, 2);
			break;

			case R.id.btn_car_conserve:			//汽车养护
				Intent intentconserve=new Intent(getActivity(),CarConserve_Goods_NewsListActivity.class);
				intentconserve.putExtra("title","汽车养护");
				startActivity(intentconserve);
				break;
			case R.id.btn_car_goods:			//汽车商品
				
				uid = ((MainActivity)getActivity()).getUid();
				if (uid != null)
				{
					Intent intentintegral=new Intent(getActivity(),MyIntegralActivity.class);
					startActivity(intentintegral);
				} else
				{
					Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
					loginIntent.putExtra("flag", "home");
					startActivity(loginIntent);
				}
				break;
			case R.id.btn_car_rent_conserve:		//租车优惠
				uid = ((MainActivity)getActivity()).getUid();
				if (uid != null)
				{
					
					Intent intentfav=new Intent(getActivity(),FavorableActivity.class);
					startActivity(intentfav);
				} else
				{
					Intent login=new Intent(getActivity(),LoginActivity.class);
					login.putExtra("flag","home");
					startActivity(login);
				}
				break;

			case R.id.signin:
				uid=((MainActivity)getActivity()).getUid();
				if (uid == null) 
				{
					Intent login=new Intent(getActivity(),LoginActivity.class);
					login.putExtra("flag","home");
					startActivity(login);
				}else 
				{
					Intent sintent=new Intent(getActivity(),SignInActivity.class);
					// jifen is still null if the points response has not arrived yet.
					sintent.putExtra("integral", jifen);
					startActivity(sintent);
				}
				break;
		}
	}

	 @Override  
     public void onActivityResult(int requestCode,int resultCode,Intent data)
	 { 
		 super.onActivityResult(requestCode,resultCode,data);

		 // Result code 1 carries a login uid and 2 carries a city id and name; other codes are
		 // ignored.
		 switch (resultCode) 
		 {
		 case 1:							 //登陆
			 if (data!=null) 
			 {
				 uid=data.getStringExtra("uid");

			 }
			 break;
		 case 2:							//城市
			 if (data!=null) 
			 {
				 cityid=data.getExtras().getString("cityid");
				 citynamestr=data.getExtras().getString("name");
				 currentcity.setText(citynamestr);
			 }
			 break;
		 }
	 } 
	
	
	/**
	 * 设置viewpager适配器
	 */
	private void setViewpagerAdapter()
	{
		// Builds imgIdArray, the banner views and the dots before the adapter is set, because the
		// adapter indexes into them.
		getViewpagerdate();
		viewpager_home.setAdapter(new MyAdapter());
		// Every path returns false, so touches always reach the pager and automatic sliding
		// carries on while the user touches it.
		viewpager_home.setOnTouchListener(new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch( View v,  MotionEvent event)
			{
				if(imgIdArray.length==0)
					return false;
				if(imgIdArray.length==1)
					return false;
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					return false;
				}
				return false;
			}
		});
		// Starts far from position 0 so the user can swipe backwards; with three banners this is
		// 150, and 150 % 3 = 0 matches the first dot being selected.
		viewpager_home.setCurrentItem(imgIdArray.length*50);
		// Starts automatic sliding only when there is more than one banner, and only once per
		// view.
		if(imgIdArray.length>1&&isfirst){
			mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
		 isfirst=false;
		}
	
		viewpager_home.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			
			@Override
			public void onPageSelected(int position)
			{
				
				// Maps the endless position to a dot; for example, position 151 with three banners
				// selects dot 1.
				setImageBackground(position%imgIdArray.length);
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{}
			
			@Override
			public void onPageScrollStateChanged(int arg0)
			{}
	
		});

		
	}
	/**
	 * 设置点的集合
	 * @param selectItemsIndex 
	 */
	
	private void setImageBackground(int selectItemsIndex)
	{	
   for(int i=0;i<tips.length;i++){  
        if(i==selectItemsIndex){
        	tips[i].setBackgroundResource(R.drawable.page_02);
        }else{
        	tips[i].setBackgroundResource(R.drawable.page_01);
        }  
    }  
	
	}
	/**
	 * 获取轮播数据
	 */
	private void getViewpagerdate()
	{
		imgIdArray = new int[] { 
				R.drawable.banner1, R.drawable.banner2, 
				R.drawable.banner3, 
		};
		
		
		// Each banner gets one view in each of the two sets, and each view shows that banner as
		// its background.
		mImageViews = new ImageView[2][];
		mImageViews[0] = new ImageView[imgIdArray.length];
		mImageViews[1] = new ImageView[imgIdArray.length];
		for (int i = 0; i < mImageViews.length; i++)
		{
			for (int j = 0; j < mImageViews[i].length; j++)
			{
				ImageView imageView = new ImageView(getActivity());
				imageView.setBackgroundResource(imgIdArray[j]);
				mImageViews[i][j] = imageView;
				Log.i("TwoActivity_WY", i + "," + j + "\t");
				
			}
		}
		
		tips = new ImageView[imgIdArray.length];
		// A single banner needs no dots, so the dot row is hidden.
		if(imgIdArray.length<=1)
			group.setVisibility(View.GONE);
		  for(int i=0;i<tips.length;i++){  
			  ImageView imageView = new ImageView(getActivity());  
              LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(  
                                      android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);  
              // LayoutParams margins are in pixels; 10 on the left and top spaces out the dots.
              lp.setMargins(10, 10, 0, 0);
              imageView.setLayoutParams(lp);  
              tips[i] = imageView;  
              // The first dot starts selected, which matches the start page that
              // setViewpagerAdapter sets.
              if(i == 0){  
            	  tips[i].setBackgroundResource(R.drawable.page_02);
              }else{  
            	  tips[i].setBackgroundResource(R.drawable.page_01);  
              }         
              group.addView(imageView);     
	}
	}



	/**
	 * 轮播图适配器，两组图片循环使用
	 */
	public class MyAdapter extends PagerAdapter
	{
		 /**
		  * A huge count lets the pager scroll in either direction almost without end.
		  */
		 @Override
			public int getCount()
		 { // 近似无限的数量，实现循环轮播
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			// Removes the same view that instantiateItem added for this position. For example,
			// with three banners position 151 gives set 151/3 % 2 = 0 and banner 151 % 3 = 1. With
			// one banner the column is always 0 and only the set alternates.
			if (imgIdArray.length == 1)
			{
				((BaseViewPager) container).removeView(mImageViews[position / imgIdArray.length % 2][0]);
			} else
			{
				((BaseViewPager) container).removeView(mImageViews[position / imgIdArray.length % 2][position %imgIdArray.length]);
			}
		}

		@Override
		public Object instantiateItem(View container, int position)
		{
			// With one banner the view is appended; otherwise it is inserted at child index 0. The
			// same view is returned as the page key, as isViewFromObject expects.
			if (imgIdArray.length == 1)
			{
				((BaseViewPager) container).addView(mImageViews[position / imgIdArray.length % 2][0]);
				return mImageViews[position / imgIdArray.length % 2][0];
			} else
			{
				((BaseViewPager) container).addView(mImageViews[position / imgIdArray.length % 2][position%imgIdArray.length], 0);
				return mImageViews[position / imgIdArray.length % 2][position%imgIdArray.length];
			}
		}

	}

	/**
	 * Posts the page number and page size. The callback appends the parsed entries, then closes
	 * the header or footer refresh animation according to the page.
	 */
	private void gethomedate(final int page)
	{
		String url = "http://app2.service.example/carpark/person/coupons/index/lists";
		String[] keys=new String[]{"page","page_size"};
		String[] values=new String[]{page+"",DEFAULE_PAGE_SIZE+""};
		HttpUtils.upload(getActivity(), url, keys, values, new HttpUtils.BackJson()
		{
			
			@Override
			public void backJson(String json)
			{
				 ParseJson(json);
				 headorfootRefresh(page);
			}
		});
		
	}
	/**
	 * 解析json
	 * @param json
	 */
	private void ParseJson(String json) {
		JSONArray ja=null;
		// When the parser returns no array, no entries are added, but the adapter is still
		// notified and the refresh still completes.
		ja=JsonParserUtils.ParseToJsonArray(getActivity(), json);

		Gson gson=new Gson();
		if (ja!=null)
		{
			List<Home> templist=new ArrayList<Home>();
			templist=gson.fromJson(ja.toString(), new TypeToken<List<Home>>(){}.getType());
			int size=templist.size();	//获取解析的item的数量
			// Appends instead of replacing, so footer pages accumulate; onHeaderRefresh clears the
			// list before it asks for page 1 again.
			listhomes.addAll(templist);
			
		}
		
		adapter.notifyDataSetChanged();
		ListViewUtility.setListViewHeightBasedOnChildren(listView_home);
		
		if(settop)
			{
				// fullScroll scrolls to the bottom only for FOCUS_DOWN and to the top for any
				// other direction, so this puts the page at its top after the first load.
				scrollview_home.fullScroll(View.FOCUS_FORWARD);
				settop=false;
			}
		
		
	}

	

	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{
		// Asks for the next page, which is appended below the current entries.
		freshpage++;
		gethomedate(freshpage);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		freshpage=1;
		// Clears the list first so that a reloaded page 1 is not added twice.
		listhomes.clear();
		adapter.notifyDataSetChanged();
		gethomedate(freshpage);
	}

	/**
	 * 上下拉刷新处理
	 * @param thepage
	 */
	private void headorfootRefresh(int thepage)
	{
		// Page 1 comes from the first load or a header pull, so it closes the header; any other
		// page closes the footer, 500 ms later in both cases.
		if(thepage==1){
		freshview.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				freshview.onHeaderRefreshComplete();
			}
		}, 500L);}else {
			freshview.postDelayed(new Runnable()
			{
				
				@Override
				public void run()
				{
					freshview.onFooterRefreshComplete();
				}
			}, 500L);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The position indexes listhomes directly, because the adapter shows that same list in the
		// same order.
		String couponId = listhomes.get(position).getId();
		Intent intent=new Intent(getActivity(),CarConserveDetailsActivity.class);
		// The count extra is sent only when num_type is "1".
		if ("1".equals(listhomes.get(position).getNum_type())) 
		{
			intent.putExtra("numberflag", listhomes.get(position).getNum());
		}
		
		intent.putExtra("id", couponId);
		startActivity(intent);
		
	}
	/**
	 * 上传uid
	 */
	private void getsignindate(){
		// Posts the uid and caches the returned points and sign-in dates.
		String url="http://app2.service.example/carpark/person/integral/index/lists";
		String[] keys=new String[]{"uid"};
		String[] values=new String[]{uid};
		final Context context=getActivity().getApplicationContext();	//回复到达时碎片可能已离开界面
		HttpUtils.upload(getActivity(), url, keys, values, new HttpUtils.BackJson()
		{
			
			@Override
			public void backJson( String json)
			{
				JSONObject object;
				try
				{
					object = new JSONObject(json);
					// Success is a non-null code equal to UCS.CODE_VALE; otherwise the server's
					// msg is shown.
					if (!object.isNull("code") && object.getString("code").equals(UCS.CODE_VALE)) 
					{
						System.out.println(json);
						JSONObject data=object.getJSONObject("data");
						jifen = data.getString("integral");
						JSONArray array=data.getJSONArray("date");
						String jsona=array.toString();					//日期 
						// Turns the array text into plain strings by stripping brackets and quotes
						// and splitting on commas; for example ["a","b"] gives a and b, while an
						// empty array gives one empty string.
						String [] dates =  jsona.replace("[", "").replace("]", "").replace("\"","").split(",");
						SharedPreferences signindate=context.getSharedPreferences("signinrecord", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor=signindate.edit();
						// A TreeSet drops duplicate dates and keeps them sorted before they are
						// saved.
						Set<String> record = new TreeSet<String>();
						for (int i = 0; i < dates.length; i++) 
						{
							record.add(dates[i]);
						}
						editor.putStringSet("signin_record", record);
						editor.putString("integral", jifen);
						editor.commit();				//提交
					}else {
						String msg=object.getString("msg");
						ToastUtils.TextToast(context, msg);
					}
					
				} catch (JSONException e)
				{
					e.printStackTrace();
					// Also covers a reply that is not valid JSON or lacks the expected keys.
					ToastUtils.TextToast(context, "服务器异常");
				}
			}
		});
	}
	
	 //实现BroadcastReceiver 广播接收者，用来接收登录成功之后传来的参数
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Takes the uid from the login broadcast.
            if (intent.getAction().equals("personnologin")) {
                //获取intent传递来的uid
                uid = intent.getStringExtra("uid");
                // isAdded guards getsignindate, which calls getActivity() and would get null if
                // the fragment were detached.
                if (uid != null && isAdded()) {
                    getsignindate();			//登录后更新签到数据
                }
            }

        }
    };
}
