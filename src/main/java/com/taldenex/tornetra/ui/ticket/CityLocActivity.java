/*
 * Shows a city picker that fills a pinned-header list with a side letter index from CityUtil, and
 * at the same time runs one Baidu location fix to offer the current city. When the list arrives,
 * the callback builds section data. That data drives both the adapter's headers and the index's
 * jumps. Picking a row or the located city returns result code 1 with "cityid" and "cityname"
 * extras, stores both in AppConstant, and closes the screen. The label text of tvLocCity doubles
 * as the location state: locating, failed, or a city name.
 */
package com.taldenex.tornetra.ui.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.taldenex.tornetra.BaseActivity;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.ui.ticket.adapter.HotCityAdapter;
import com.taldenex.tornetra.ui.ticket.bean.CityObj;
import com.taldenex.tornetra.util.CityUtil;
import com.taldenex.tornetra.util.SPUtil;
import com.taldenex.tornetra.util.ToastUtil;
import com.taldenex.tornetra.widget.CodeListViewIndex;
import com.taldenex.tornetra.widget.pullrefreshlistview.PinnedHeaderListView;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CityLocActivity extends BaseActivity {
	private PinnedHeaderListView lvCityList;// 城市列表
	private TextView tvLoadding;// 城市列表加载
	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	private TextView tvLocCity;// 定位城市
	private CityUtil cityUtil;
	private String type;// 城市类型
	private ToastUtil toastUtil;
	private LinkedList<CityObj> lists;
	private HotCityAdapter adapter;
	private RelativeLayout rlist;
	/**
	 * Maps each first code to the list position where its section starts, used by the side index
	 * to jump.
	 */
	private Map<String, Integer> mIndexer;
	/**
	 * Distinct first codes in list order; mPositions holds the matching start positions at the
	 * same indexes.
	 */
	private List<String> code;
	private List<Integer> mPositions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_city_list);
		// Views must be found before setListener attaches handlers to them, and initInstance must
		// set type and cityUtil before initData uses them.
		findview();
		setListener();
		initInstance();
		initData();
	}

	public void onDestory() {
		super.onDestroy();
		/**
		 * 停止定位
		 */
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient = null;
		}
	}

	// 加载城市列表
	private void initData() {
		try {
			cityUtil.getCityList(this, type, false,
					new CityUtil.OnGetCityRequestListener() {

						@Override
						public void onComplete(LinkedList<CityObj> list,
								boolean IsFromNet, String type) {
							tvLoadding.setVisibility(View.GONE);
							code = new ArrayList<String>();
							mPositions = new ArrayList<Integer>();
							mIndexer = new HashMap<String, Integer>();
							lists = list;
							// Opens a new section whenever the first code differs from the
							// previous item's. For codes A, A, B this gives code [A, B],
							// mPositions [0, 2] and mIndexer {A=0, B=2}. A code that comes back
							// later after a different one is added again, and its map entry moves
							// to the later position.
							for (int i = 0; i < lists.size(); i++) {
								if (i == 0) {
									code.add(lists.get(i).getFirstCode());
									mPositions.add(0);
									mIndexer.put(lists.get(i).getFirstCode(),
											i);
								} else {
									if (!lists.get(i)
											.getFirstCode()
											.equals(lists.get(i - 1)
													.getFirstCode())) {
										code.add(lists.get(i).getFirstCode());
										mPositions.add(i);
										mIndexer.put(lists.get(i)
												.getFirstCode(), i);
									}
								}
							}
							adapter = new HotCityAdapter(CityLocActivity.this,
									lists, code, mPositions);
							lvCityList.setAdapter(adapter);
							// Replaces the empty scroll listener set in setListener, so the
							// adapter receives scroll events.
							lvCityList.setOnScrollListener(adapter);
							lvCityList.setPinnedHeaderView(getLayoutInflater()
									.inflate(R.layout.listview_item_city_header,
											lvCityList, false));
							// 索引
							CodeListViewIndex indexView = new CodeListViewIndex(
									CityLocActivity.this,
									code,
									new CodeListViewIndex.OnClickListenerCodeListViewIndex() {

										@Override
										public void onClick(String code) {
											if (mIndexer.get(code) != null) {
												lvCityList.setSelection(mIndexer
														.get(code));
											}
										}
									});
							RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
									(int) (35 * AppConstant.density),
									RelativeLayout.LayoutParams.MATCH_PARENT);
							lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
									RelativeLayout.TRUE);
							rlist.addView(indexView, lParams);
							// When the list was not reported as coming from the network, the same
							// call is made again with true and no listener. The list shown here is
							// therefore not replaced by that result.
							if (!IsFromNet) {
								try {
									cityUtil.getCityList(CityLocActivity.this,
											type, true, null);
								} catch (Exception e) {
									e.printStackTrace();
								}
						}
					}

						@Override
						public void onFailure(String error) {
							// A load failure shows a network error and closes the picker, since
							// there is nothing to choose from.
							toastUtil.show(getString(R.string.network_exception));
							CityLocActivity.this.finish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stops after the first result, so each start gives one fix; the failure label below
			// lets a tap start it again.
			mLocationClient.stop();
			if (location == null || location.getCity() == null) {
				toastUtil.show("定位失败");
				tvLocCity.setText("定位失败,点击重试");
			} else {
				// Coordinates are saved as strings, longitude and latitude under separate keys.
				SPUtil.set(CityLocActivity.this, "baodu_lon", location.getLongitude() + "");
				SPUtil.set(CityLocActivity.this, "baodu_llat", location.getLatitude() + "");
				// Drops the "市" suffix so the label can match the city names searched on tap.
				tvLocCity.setText(location.getCity().replace("市", ""));
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {}
	}

	@Override
	public void onClick(View v) {
		// Only the back button, registered in findview, is handled here.
		int id = v.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		}
	}

	private void initInstance() {
		type = getIntent().getStringExtra("type");
		type = "show";
		toastUtil = new ToastUtil(this);
		cityUtil = CityUtil.getInstance();
		// 定位
		mLocationClient = new LocationClient(this); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		setLocationOption();
		mLocationClient.start();
	}

	private void findview() {
		((TextView) findViewById(R.id.titleText)).setText(getResources()
				.getString(R.string.city_loc));
		findViewById(R.id.titleLogo).setVisibility(View.GONE);
		findViewById(R.id.rightBut).setVisibility(View.GONE);
		findViewById(R.id.myProgressBar).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(this);
		lvCityList = (PinnedHeaderListView) findViewById(R.id.lvCityList);
		tvLoadding = (TextView) findViewById(R.id.tvLoadding);
		tvLocCity = (TextView) findViewById(R.id.tvLocCity);
		rlist = (RelativeLayout) findViewById(R.id.rlist);
	}

	private void setListener() {
		lvCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Rows are looked up by position in lists, the same list the adapter was given.
				intent.putExtra("cityid", lists.get(position).getCityId());
				intent.putExtra("cityname", lists.get(position).getCityName());
				AppConstant.currentCityID = lists.get(position).getCityId();
				AppConstant.currentCityName = lists.get(position).getCityName();
				setResult(1, intent);
				finish();
			}
		});
		tvLocCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap while locating only shows a wait message. After a failure it restarts
				// location. Otherwise it looks the shown name up in the loaded list.
				if (tvLocCity.getText().equals(
						getResources().getString(R.string.city_locing))) {
					toastUtil.show("定位中,请稍后");
				} else if (tvLocCity.getText().toString().startsWith("定位失败")) {
					tvLocCity.setText(getString(R.string.city_locing));
					mLocationClient.start();// 重新定位
				} else {
					if (lists != null) {
						String city_id = null;
						for (int i = 0; i < lists.size(); i++) {
							if (tvLocCity
									.getText()
									.equals(lists
											.get(i).getCityName())) {
								city_id = lists.get(i).getCityId();
								break;
							}
						}
						// If the located city is not in the list, the tap does nothing.
						if (city_id != null) {
							Intent intent = new Intent();
							intent.putExtra("cityid", city_id);
							intent.putExtra("cityname", tvLocCity.getText()
									.toString());
							AppConstant.currentCityID = city_id;
							AppConstant.currentCityName = tvLocCity.getText()
									.toString();
							setResult(1, intent);
							finish();
						}
					} else {
						// Before the list has loaded there is nothing to look the name up in.
						toastUtil.show("城市数据加载中,请稍后");
					}
				}
			}
		});
		lvCityList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * 设置相关参数
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll"); // 设置定位结果类型
		option.setPoiExtraInfo(false); // 不需要POI信息
		option.setAddrType("all");// 返回的定位结果包含地址信息
		// A span of 0 asks for a single fix rather than periodic updates.
		option.setScanSpan(0);// 设置发起定位请求的间隔时间
		option.setPriority(2);// 设置定位优先级
		option.setPoiNumber(0); // 最多返回POI个数
		option.disableCache(true);// 禁止启用缓存定位
		mLocationClient.setLocOption(option);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the shared list so the adapter built on it holds no rows after the screen is
		// gone.
		if (lists != null) {
			lists.clear();
			lists = null;
		}
		adapter = null;
	}

	@Override
	protected int getLayout() {
		return 0;
	}

	@Override
	protected void initView() {
	}
}
