/*
 * Shows a paged list of films or shows in a pull-to-refresh list. The slider switches between
 * films and shows, and the right button either toggles films between hot and upcoming or opens a
 * city picker for shows. loadData serves page 1 from a local cache table when allowed; otherwise
 * it requests the page through CmSApi. The shared callback stores page 1 in that cache on a
 * background thread, and setData merges the parsed items and decides whether more pages exist. On
 * start, every cached row is deleted, and when the saved city equals AppConstant's current city, a
 * one-shot Baidu location lookup resolves the city name and then its id.
 */
package com.taldenex.tornetra.ui.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.taldenex.tornetra.BaseActivity;
import com.taldenex.tornetra.api.CmSApi;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.db.UserDbClient;
import com.taldenex.tornetra.ui.detial.activity.DetailActivity;
import com.taldenex.tornetra.ui.ticket.adapter.TicketListAdapter;
import com.taldenex.tornetra.ui.ticket.bean.CacheBean;
import com.taldenex.tornetra.ui.ticket.bean.CityObj;
import com.taldenex.tornetra.ui.ticket.bean.MainObj;
import com.taldenex.tornetra.ui.ticket.util.FlowUtils;
import com.taldenex.tornetra.util.CityUtil;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.SPUtil;
import com.taldenex.tornetra.widget.BaseTextView;
import com.taldenex.tornetra.widget.SliderButtonWidget;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.tornetra.sns.R;

import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class TicketListActivity extends BaseActivity {
	private PullToRefreshListView listview1;
	private BaseTextView tvClassMovie, tvClassShow;
	private TicketListAdapter adapter;
	private LinkedList<MainObj> list;
	private CmSApi cmsapi;
	private Integer color_class_select, color_class_noselect;
	private com.taldenex.tornetra.widget.SliderButtonWidget sliderButton1;
	/**
	 * Next page to request, starting at 1. setData increments it only when a page returns items,
	 * and every reset to 1 is paired with clearing list.
	 */
	private int pageIndex = 1;
	private boolean isMovie = true;
	private Button btnCity;
	private String movieCityId = "1", movieCityName;
	/**
	 * movieType 1 means hot ("热映") and 2 means upcoming ("将映"). lvHeight stays 0 until setData
	 * pins the list height.
	 */
	private int movieType = 1, lvHeight = 0;
	private BaseTextView tvSearch;
	private Button btnSearch;
	private View Masklayer;
	private RelativeLayout rlNetworkErrorTop;
	public LayoutInflater inflater;
	private LinearLayout llSearchRoot;
	private boolean isSearchMovie = true;
	public String TYPE_FILM = "film", TYPE_SHOW = "show"  ;
	public String FIELD_TYPE = "type", FIELD_PAGE = "page" ;
	/**
	 * Cache key, recomputed in loadData as film_<movieType> or show_<cityId>. saveDB reads it when
	 * its thread runs, so the row is tagged with the key current at that moment.
	 */
	private String cache_type;
	/**
	 * One callback serves both the film and show requests. Failure ends the loading state and
	 * shows the retry footer only when the message is "NetworkTimeout".
	 */
	private AjaxCallBack<Object> callback = new AjaxCallBack<Object>() {
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			listview1.onLoadMoreComplete() ;
			if ("NetworkTimeout".equals(strMsg))
				listview1.setFootInit(getString(R.string.network_timeout_try));
		}

		@Override
		public void onSuccess(Object t) { 
			listview1.onLoadMoreComplete() ;
			if (!TextUtils.isEmpty(t.toString())) {
				// Only page 1 is cached, which matches the page=1 lookup in loadData.
				if(pageIndex==1){
					saveDB(t.toString());
				}
				setData(t.toString());
			} else {
				// An empty body on page 1 shows the retry footer, while an empty later page
				// changes nothing.
				if(pageIndex==1)
				listview1.setFootInit(getString(R.string.network_timeout_try));
			}
		}
	};

	@Override
	protected int getLayout() {
		// Returns 0 and leaves initView empty because the layout is set directly in onCreate.
		return 0; 
	}

	@Override
	protected void initView() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticketlist);
		// Order matters: views must exist before listeners attach to them, and initInstance uses
		// listview1 and btnCity before its first loadData.
		findview();
		setListener();
		initInstance();
	}

	private void findview() {
		inflater = LayoutInflater.from(this);
		listview1 = (PullToRefreshListView) findViewById(R.id.listview1);
		// Loads only from the end. Reaching the bottom fires onLoadMore, which calls
		// loadData(false) and so always skips the cache.
		listview1.setMode(PullToRefreshListView.Mode.PULL_FROM_END);
		listview1.setAutoLoadOnBottom(true);
		listview1.addFooterView(inflater.inflate(R.layout.layout_bottom_view, null));

		btnCity = (Button) findViewById(R.id.rightBut);
		btnCity.setVisibility(View.VISIBLE);
		btnCity.setOnClickListener(this);
		
		sliderButton1 = (com.taldenex.tornetra.widget.SliderButtonWidget) findViewById(R.id.sliderButton1);
		sliderButton1.setTextView1("电影"); 
		sliderButton1.setTextView2("演出");

		btnSearch = (Button) findViewById(R.id.back);
		btnSearch.setOnClickListener(this);
	}

	private void setListener() {
		listview1.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				loadData(false);
			}
		});
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The footer row has no tvTitle, so taps on it are ignored.
				if (view.findViewById(R.id.tvTitle) == null) {
					return;
				} 
				Intent i = new Intent(TicketListActivity.this,
						DetailActivity.class);
				// The detail extras come from tags on tvStarring and tvTitle plus the title text.
				i.putExtra("type", view.findViewById(R.id.tvStarring).getTag()
						.toString());
				i.putExtra("aid", view.findViewById(R.id.tvTitle).getTag()
						.toString());
				i.putExtra("title",
						((TextView) view.findViewById(R.id.tvTitle)).getText());
				startActivity(i);
			}
		});
	 

		sliderButton1.setOnSliderButtonClick(new SliderButtonWidget.OnSliderButtonClick() {

			@Override
			public void onClick(int index) {
				// Slider taps are ignored while a request is in flight, so a late response is not
				// merged into the other category.
				if(listview1.IsLoading())
					return;
				if (index == 0) {
					isMovie = true;
					btnCity.setVisibility(View.VISIBLE);
					btnCity.setText(movieType == 1 ? "热映" : "将映");
					if (movieType == 1)
						btnCity.setTextColor(getResources().getColor(
								R.color.white));
					else
						btnCity.setTextColor(getResources().getColor(
								R.color.white));
				} else {
					btnCity.setTextColor(getResources().getColor(
							R.color.white));
					// In show mode the right button displays the city name and, when tapped, opens
					// the city picker.
					btnCity.setText(movieCityName);
					isMovie = false;	
				} 
				pageIndex = 1;
				list.clear();
				// A new adapter is built because isMovie and movieType are passed in at
				// construction.
				adapter = new TicketListAdapter(TicketListActivity.this,
						list, isMovie, movieType);
				listview1.setAdapter(adapter);
				listview1.setHasMore(true); 
				loadData(true);
			}
		});
	}

	private void initInstance() {
		cmsapi = new CmSApi(this);
		list = new LinkedList<MainObj>();
		color_class_select = getResources().getColor(R.color.bluenew);
		color_class_noselect = getResources().getColor(R.color.gray10);
		adapter = new TicketListAdapter(this, list, isMovie, movieType);
		listview1.setAdapter(adapter);
		// The city comes from preferences, falling back to AppConstant's current city.
		movieCityId = SPUtil.get(this, "city_id", AppConstant.currentCityID);
		movieCityName = SPUtil.get(this, "city_name", AppConstant.currentCityName);
		cache_type = TYPE_FILM  + "_"  + movieType + "_" + movieCityId;
		btnCity.setText("热映"); 
		// Location lookup starts only when no other city has been saved, that is, when the stored
		// id equals the app default.
		if(movieCityId.equals(AppConstant.currentCityID)){
			mLocationClient = new LocationClient( getApplicationContext()); // 声明LocationClient类
			mLocationClient.registerLocationListener(myListener); 
			setLocationOption();	
		}
		try { 
			// Deletes every cached row returned by an unfiltered select, so cached pages only
			// serve reloads made after this start.
			List<CacheBean> list = UserDbClient.getInstance(this).select(CacheBean.class, null, null);
			for(CacheBean b:list){
				UserDbClient.getInstance(this).deleteModel(b);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Right after the purge, the cache lookup finds nothing, so this first load always goes to
		// the network.
		loadData(true);
		listview1.setIsLoading(true);
	}
 
	private void loadData(boolean IsAllowCache) {
		if(isMovie){
			cache_type = TYPE_FILM + "_"  + movieType;
		}else{
			cache_type = TYPE_SHOW  + "_" + movieCityId;
		}
		if(IsAllowCache && pageIndex == 1){
			String cache = null;
			try {
				// Builds a where clause such as type='film_1' and page=1. On an empty result,
				// get(0) throws, the exception is caught, and cache stays null so the request
				// proceeds.
				cache = UserDbClient.getInstance(this).select(CacheBean.class, FIELD_TYPE + "='" + cache_type + "' and " + FIELD_PAGE + "=" + 1, null).get(0).getContent();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(!TextUtils.isEmpty(cache)){
				// A cached page is shown without a request. setData then raises pageIndex to 2, so
				// the next load-more fetches page 2 from the network.
				listview1.onLoadMoreComplete() ;
				setData(cache);
				return;
			}
		} 
		try { 
			// A page size of 10 matches the full-page test in setData.
			if (isMovie)
				cmsapi.getFilmListWill(movieType, 10, pageIndex, callback);
			else
				cmsapi.getShowList(movieCityId, 10, pageIndex, callback);
			listview1.setIsLoading(true); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void saveDB(final String result){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				CacheBean b = new CacheBean();
				b.setContent(result);
				b.setPage(1);
				b.setType(cache_type);
				UserDbClient.getInstance(TicketListActivity.this).saveModel(b);
			}
		}).start();
	}
	
	private void setData(String result) {
		// For shows, a response whose "type" field is "hot" reveals the empty-notice view.
		if (!isMovie && JSONHelper.getDataChild(result, "type").equals("hot")) {
			findViewById(R.id.tvShpwEmpty).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tvShpwEmpty).setVisibility(View.GONE);
		}
		List<MainObj> tmp_list = FlowUtils.getInstance(this).analyzeJSON(result, isMovie);
		if (tmp_list.size() > 0) {
			// Page 1 replaces the list contents, and later pages append to it.
			if (pageIndex == 1)
				list.clear();
			for (MainObj object : tmp_list) {
				list.add(object);
			}
			adapter.notifyDataSetChanged();
			pageIndex++; 
		}
		
		// Any page with other than 10 items ends paging. For example, a second page of 7 items
		// after a full first page leaves 17 rows and shows "已经显示所有电影". A first page of 0 items
		// shows the not-found text instead.
		if (list.size() > 0 && tmp_list.size() != 10)
			listview1.setHasMore(false,
					"已经显示所有" + (isMovie ? "电影" : "演出"));
		else if (list.size() == 0)
			listview1.setHasMore(false,
					"没有找到" + (isMovie ? "电影" : "演出") + "数据");
		tmp_list.clear();
		// The height is pinned to the first nonzero measurement, so later layout passes do not
		// resize the list.
		if (lvHeight == 0 && listview1.getMeasuredHeight() > 0) {
			lvHeight = listview1.getMeasuredHeight();
			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) listview1.getLayoutParams();
			lParams.height = lvHeight;
			listview1.setLayoutParams(lParams);
		}
	}
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
 
		case R.id.back:
			finish();
			break;
		case R.id.rightBut:
			if(listview1.IsLoading())
				return; 
			if (isMovie) {
				// Flips between 1 and 2, resets paging and reloads with the cache allowed.
				movieType = movieType == 1 ? 2 : 1;
				btnCity.setText(movieType == 1 ? "热映" : "将映");
				pageIndex = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				listview1.setHasMore(true); 
				loadData(true);
			} else {
				Intent i = new Intent(this, CityLocActivity.class);
				i.putExtra("type", isMovie ? "film" : "show");
				// Request code 1 is the one onActivityResult checks.
				startActivityForResult(i, 1);
			}
			break;
 
		default:
			break;
		} 
	}

	private void search() {

	}

	private LocationClient mLocationClient = null;
	private final MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * 实现实位回调监听
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// One-shot lookup: the first callback unregisters and stops the client, and nulls it
			// out so a second stop is skipped.
			stopBaiduLocation();
			if (location != null && location.getCity() != null) {
				// Strips "市" so the name can match the city list, for example "上海市" becomes "上海".
				movieCityName = location.getCity().replace("市", "");
				SPUtil.set(TicketListActivity.this, "baodu_lon", location.getLongitude() + "");
				SPUtil.set(TicketListActivity.this, "baodu_llat", location.getLatitude() + "");
				initData();
			} else if (btnCity.getText().equals("定位中")) {
				movieCityId = "1";
				movieCityName = "北京";
				btnCity.setText(movieCityName);
				AppConstant.currentCityID = movieCityId;
				AppConstant.currentCityName = movieCityName;
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption(); 
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
		option.setPoiExtraInfo(false); // 是否需要POI的电话和地址等详细信息
		option.setAddrType("all");// 返回的定位结果包含地址信息	 
		option.setScanSpan(0);// 设置发起定位请求的间隔时间为0 s，则连续定位只请求一次定位。
		option.setPriority(2);// 设置定位优先级
		option.setPoiNumber(0);	// 低于0时，表示不需要搜索服务，不返回POI信息
		option.disableCache(true);// 禁止启用缓存定位
		mLocationClient.setLocOption(option);
		mLocationClient.start(); 
	}

	/**
	 * 停止定位服务，客户端不需要获取定位结果后可调用
	 */
	private void stopBaiduLocation() {
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
			mLocationClient = null;
		}
	}

	/**
	 * Fetches the show city list and looks up movieCityName. A match stores its id in AppConstant
	 * and preferences. No match, or an empty list, leaves the id unchanged, and failures are
	 * ignored. The list and button are not refreshed here.
	 */
	private void initData() {
		CityUtil cu = CityUtil.getInstance();
		try {
			cu.getCityList(this, "show", false,
					new CityUtil.OnGetCityRequestListener() {

						@Override
						public void onFailure(String error) {

						}

						@Override
						public void onComplete(LinkedList<CityObj> lists,
								boolean IsFromNet, String type) {
							if (lists == null || lists.size() <= 0)
								return;
							for (int i = 0; i < lists.size(); i++) {
								if (movieCityName.equals(lists.get(i).getCityName())) {
									movieCityId = lists.get(i).getCityId();
									AppConstant.currentCityName = movieCityName;
									AppConstant.currentCityID = movieCityId;
									SPUtil.set(TicketListActivity.this, "city_id",
											movieCityId);
									SPUtil.set(TicketListActivity.this, "city_name",
											movieCityName);
									break;
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reacts only when a city was returned and it differs from the current id, so a cancelled
		// picker or the same city changes nothing.
		if (requestCode == 1 && data != null
				&& !movieCityId.equals(data.getStringExtra("cityid"))) {
			movieCityId = data.getStringExtra("cityid");
			movieCityName = data.getStringExtra("cityname");
			 
			AppConstant.currentCityName =  movieCityName;
			AppConstant.currentCityID = movieCityId;
			btnCity.setText(movieCityName);
			SPUtil.set(this, "city_id",
					movieCityId);
			SPUtil.set(this, "city_name",
					movieCityName);
			list.clear();
			adapter.notifyDataSetChanged();
			pageIndex = 1;
			// After resetting paging, the reload allows the cache, so a show_<cityId> row saved
			// earlier in this session can serve page 1.
			listview1.setIsLoading(true);
			listview1.setHasMore(true); 
			loadData(true);
		}
	}

}
