/*
 * Shows video items in one of two list styles: a waterfall XListView backed by
 * IndexWaterfallAdapter, or a pull-to-refresh list backed by IndexTraditionalAdapter. initView
 * wires both lists' refresh and load-more listeners to this fragment, and initAdapter shows cached
 * video rows from IndexDbClient when the app is in waterfall mode. Every fetch goes through
 * loadData, whose callback stops the requesting list's indicators, tags each item with the Video
 * model id and adds the items to that style's list; a first waterfall page also replaces the
 * cached rows. Per-style page counters and show-load flags decide when a fetch restarts a list and
 * when the loading or error layouts may cover it.
 */
package com.taldenex.tornetra.ui.home.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.taldenex.tornetra.BaseFragment;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.CmSApi;
import com.taldenex.tornetra.bean.DataBean;
import com.taldenex.tornetra.bean.MainDataBean;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.db.IndexDbClient;
import com.taldenex.tornetra.ui.home.adapter.IndexTraditionalAdapter;
import com.taldenex.tornetra.ui.home.adapter.IndexWaterfallAdapter;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.DateUtil;
import com.taldenex.tornetra.util.GlobalParams;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.util.PhoneUtility;
import com.taldenex.tornetra.util.StrUtils;
import com.taldenex.tornetra.widget.TimeViewPager;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.taldenex.tornetra.widget.slidingmenu.slidingmenu.SlidingMenu;
import com.taldenex.tornetra.widget.xlistview.PLA_AbsListView;
import com.taldenex.tornetra.widget.xlistview.XListView;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class VideoMusicFragment extends BaseFragment implements
		XListView.IXListViewListener, PullToRefreshListView.OnRefreshListener,
		PullToRefreshListView.OnLoadMoreListener,
		AdapterView.OnItemClickListener {
	private XListView xListView;
	private ImageView left;
	private ImageView right;
	private SlidingMenu menu;
	private PullToRefreshListView pullToRefreshListView;

	private CmSApi mCmSApi;
	private IndexWaterfallAdapter mWaterfallAdapter;
	private IndexTraditionalAdapter mTraditionalAdapter;
	private ArrayList<DataBean> mWaterfallDataBeans;
	private ArrayList<DataBean> mTraditionalDataBeans;
	private IndexDbClient indexDbClient;

	/**
	 * Next page of each style; 1 means the next non-empty successful result replaces the list
	 * instead of extending it. Each successful result passed to setWaterFallAdapter or
	 * setTraditionalAdapter adds one.
	 */
	private int currentXlistviewPage = 1;
	private int currentPulllistviewPage = 1;

	private Activity activity;
	/** 0代表瀑布流，1代表传统样式 */
	private int currentMode;

	private static final int TRADITION = 0;
	private static final int WATERFALL = 1;

	private TimeViewPager traditionBannerViewPager;
	private TimeViewPager waterBannerViewPager;

	private View traditionBannerView;
	private View waterBannerView;

	/**
	 * When true, a request for that style may show the full-screen loading layout, and a failed
	 * first page shows the network error layout. Each flag turns false once that style's adapter
	 * has been given data.
	 */
	private boolean showTraditionLoad;
	private boolean showWaterfallLoad;

	public SlidingMenu getMenu() {
		return menu;
	}

	public void setMenu(SlidingMenu menu) {
		this.menu = menu;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reset on every view creation, so the first fetch of either style can show the loading
		// layout.
		showTraditionLoad = true;
		showWaterfallLoad = true;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_index;
	}

	@Override
	@SuppressLint("NewApi")
	protected void initView(View contentView) {
		activity = getActivity();
		xListView = (XListView) contentView.findViewById(R.id.xlistview);
		pullToRefreshListView = (PullToRefreshListView) contentView
				.findViewById(R.id.listview);

		xListView.setXListViewListener(this);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setOnLoadMoreListener(this);
		pullToRefreshListView.setOnItemClickListener(this);

		showOrHideTitle(true);
		left = getLeftImg();
		right = getRightImg();
		left.setImageResource(R.drawable.head_menu3x);
		right.setImageResource(R.drawable.head_right_menu3x);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		// isvideo 0 titles the screen with the font_yuanchuang string; any other value uses
		// text_video.
		if (GlobalParams.isvideo == 0) {
			getMidText().setText(getResources().getString(R.string.font_yuanchuang));
		} else {
			getMidText().setText(getResources().getString(R.string.text_video));
		}
		mCmSApi = new CmSApi(activity);
		mWaterfallDataBeans = new ArrayList<DataBean>();
		mTraditionalDataBeans = new ArrayList<DataBean>();
		indexDbClient = new IndexDbClient(activity);
		initAdapter();
	}

	private void initAdapter() {
		waterBannerView = LayoutInflater.from(activity).inflate(R.layout.layout_indexhead, null);
		waterBannerViewPager = (TimeViewPager) waterBannerView.findViewById(R.id.viewpager);
		// The banner height is the screen width divided by 2.67; for example, a 1080 px wide
		// screen gives 404 px.
		waterBannerView.setLayoutParams(new PLA_AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) (PhoneUtility.getScreenSize(activity).x / 2.67)));
		if (mWaterfallAdapter == null) {
			mWaterfallAdapter = new IndexWaterfallAdapter(activity);
		}
		xListView.setAdapter(mWaterfallAdapter);
		// Only waterfall mode reads the cache at startup, and the traditional list stays empty
		// until setAdapter or a refresh loads it.
		if (TornetraApp.getInstance().isWaterfall()) {
			List<DataBean> dbList = indexDbClient.findAll(DataBean.class,"modelid in ('" + AppConstant.ModelId.Video.toString() + "')");
			System.out.println("dblist.tostring==="+dbList.toString());
			if (dbList.size()>0) {
				if (mWaterfallAdapter==null){
					mWaterfallAdapter = new IndexWaterfallAdapter(activity);
					xListView.setAdapter(mWaterfallAdapter);
				}
				mWaterfallAdapter.setFallBeans(dbList);
				mWaterfallAdapter.notifyDataSetChanged();
				showWaterfallLoad = false;
				// Cached rows are shown first, then a fresh first page replaces them (and the cache)
				// without the loading layout; a "newer than" refresh would swap in an empty list.
				loadData("1",null,true);// 更新数据库
			}else {// 数据库无数据才设置为true
				showTraditionLoad = true;
			}
		}
		traditionBannerView = LayoutInflater.from(activity).inflate(R.layout.layout_indexhead, null);
		traditionBannerViewPager = (TimeViewPager) traditionBannerView.findViewById(R.id.viewpager);
		traditionBannerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) (PhoneUtility.getScreenSize(activity).x / 2.67)));
		if (mTraditionalAdapter == null) {
			mTraditionalAdapter = new IndexTraditionalAdapter(activity);
			pullToRefreshListView.setAdapter(mTraditionalAdapter);
		}
		
		// Both banner headers start hidden.
		waterBannerView.setVisibility(View.GONE);
		traditionBannerView.setVisibility(View.GONE);
	}
	/**
	 * Shows only the list of the chosen style, then setAdapter fetches a first page if that style
	 * has no items yet.
	 */
	public void  watefallOrTraditional(boolean iswatefall){
		if (iswatefall) {
			xListView.setVisibility(View.VISIBLE);
			pullToRefreshListView.setVisibility(View.GONE);
		}else{
			xListView.setVisibility(View.GONE);
			pullToRefreshListView.setVisibility(View.VISIBLE);
		}
		setAdapter(iswatefall);
	}
	private void showWaterBannerView00(boolean b){
		// Passing false collapses the banner to 0 by 0 layout params instead of removing it, and
		// true restores the width/2.67 height.
		if(b == true)
			waterBannerView.setLayoutParams(new PLA_AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) (PhoneUtility.getScreenSize(activity).x / 2.67)));
		else
			waterBannerView.setLayoutParams(new PLA_AbsListView.LayoutParams(0,0));
	}
	private void showTraditionBannerView00(boolean b){
		if(b == true)
			traditionBannerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) (PhoneUtility.getScreenSize(activity).x / 2.67)));
		else
			traditionBannerView.setLayoutParams(new AbsListView.LayoutParams(0,0));
	}
	/**
	 * 设置瀑布流或者传统模式的adapter
	 */
	public void setAdapter(boolean isWatefall) {
		if (isWatefall) {// 显示瀑布流图片
			// In loadData's onStart, currentMode 0 is paired with showWaterfallLoad and 1 with
			// showTraditionLoad.
			currentMode = 0;
			if (mWaterfallAdapter == null || mWaterfallAdapter.getCount() <= 0) {
				// An empty waterfall adapter asks for a first page with its getNewTime value; if
				// that is null, loadData drops the flag too.
				loadData("1",mWaterfallAdapter.getNewTime(),true);
			}

		} else {// 显示传统图文列表
			currentMode = 1;
			if (mTraditionalAdapter == null || mTraditionalAdapter.getCount() <= 0) {
				// The traditional list starts through onLoadMore, so its first page is requested
				// with flag "-1" and the adapter's old time.
				pullToRefreshListView.setIsLoading(true);
				pullToRefreshListView.setHasMore(true);
				onLoadMore();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbarleftimg:
			getActivity().onBackPressed();
			break;

		case R.id.topbarrightimg:
			// menu comes only from setMenu, so it has to be set before the right button is tapped.
			if (menu.isSecondaryMenuShowing()) {
				menu.showContent(true);
			} else {
				menu.showSecondaryMenu(true);
			}
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/**
	 * @param updatFlag
	 *            1代表下拉刷新，-1代表上拉加载
	 */
	private void loadData( String updatFlag, String updatTime,
			final boolean watefall) {
		// Without a time the flag is dropped as well, so the request carries neither; initAdapter
		// relies on this by passing a null time.
		if (updatTime==null) {
			updatFlag= null;
		}
		try {
			Log.i("log", "loadData updatTime格式化后的=="+DateUtil.getDateForStr(updatTime)+"  drop=="+updatFlag);
			// Both styles request the same page size, GlobalParams.pagesize.
			mCmSApi.getOriginalityData(updatFlag, updatTime,GlobalParams.pagesize,
					new AjaxCallBack<Object>() {
						@Override
						public void onStart() {
							// The pull gestures set their style's flag to false before calling, so
							// a pull shows the list's own indicator instead of this layout.
							if ((showTraditionLoad&&currentMode==1)||(showWaterfallLoad&&currentMode==0)) {
								showLayout(ShowLayout.LOADINGLAYOUT);
							}
							super.onStart();
						}

						@Override
						public void onSuccess(Object t) {
							Log.i("log", "originalityactivity t=="+t.toString());
							// Only the list that made the request has its refresh and load-more
							// indicators stopped.
							if (watefall) {
								xListView.stopLoadMore();
								xListView.stopRefresh();
							} else {
								pullToRefreshListView.onRefreshComplete();
								pullToRefreshListView.onLoadMoreComplete();
							}
							if (t != null) {
								if (JSONHelper.getStatus(t.toString()) == 1) {
									// 功能性: 1为成功
									showLayout(ShowLayout.CONTENTLAYOUT);
									MainDataBean json = (MainDataBean) JsonUtil
											.getMode(t.toString(),
													MainDataBean.class);
									ArrayList<DataBean> list = null;
									if (json != null) {
										list = json.getList();
										// 空值处理
										StrUtils.removeNull(list);
									}

									if (list != null) {
										// Tagging every item with the Video model id is what lets
										// initAdapter's modelid query find these rows after they
										// are saved.
										for (DataBean db : list) {
											db.setModelid(AppConstant.ModelId.Video.toString());
										}
									}

									if (watefall) {// 瀑布流
										if (list != null) {
											// A non-empty first page replaces both the shown items
											// and the cached Video rows; later pages only append,
											// and an empty first page keeps the old items. For
											// example, after a refresh sets the page to 1, ten
											// items clear the list and move the page to 2, and the
											// next load-more appends them and moves the page to 3.
											if (currentXlistviewPage == 1 && list.size()>0) {
												mWaterfallDataBeans.clear();
												indexDbClient.clearAll(DataBean.class,"modelid in ('" + AppConstant.ModelId.Video.toString() + "')");
												indexDbClient.saveModes(list);
											}
											mWaterfallDataBeans.addAll(list);
											setWaterFallAdapter(mWaterfallDataBeans);
										}
									} else {// 默认样式
										if (list != null) {
											// The traditional style keeps its items in memory only
											// and writes nothing to the database.
											if (currentPulllistviewPage == 1 && list.size()>0) {
												mTraditionalDataBeans.clear();
											}
											mTraditionalDataBeans.addAll(list);
											setTraditionalAdapter(mTraditionalDataBeans);
										}
									}

								} else {
									Log.i("log", "state is 0");
									//数据为空时
									if (mWaterfallAdapter != null	&& mWaterfallAdapter.getCount() <= 0
											&& mTraditionalAdapter != null && mTraditionalAdapter.getCount() <= 0) {
										showLayout(ShowLayout.ERRORLAYOUT);
									}
								}
								super.onSuccess(t);
							}

						}

						@Override
						public void onFailure(Throwable t, int errorNo,String strMsg) {
							System.out.println("===onFailure:" + strMsg);
							if (watefall) {
								xListView.stopLoadMore();
								xListView.stopRefresh();
							} else {
								pullToRefreshListView.onRefreshComplete();
								pullToRefreshListView.onLoadMoreComplete();
							}
							// The network error layout covers the screen only when the failing
							// style has shown no data yet and the request was for its first page;
							// otherwise the items already shown stay in place.
							if ((!watefall&&showTraditionLoad&& currentPulllistviewPage == 1)
									|| (watefall&&showWaterfallLoad&&currentXlistviewPage == 1))// 显示接口失败提示
								showLayout(ShowLayout.NETERRORLAYOUT);
							super.onFailure(t, errorNo, strMsg);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			// Applies the same rule as onFailure when starting the request throws.
			if (!watefall&&showTraditionLoad&& currentPulllistviewPage == 1
					||(watefall&&showWaterfallLoad&&currentXlistviewPage == 1))// 显示接口失败提示
				showLayout(ShowLayout.NETERRORLAYOUT);

		}

	}

	private void setWaterFallAdapter(ArrayList<DataBean> waterFallBeans) {
		if (mWaterfallAdapter == null) {
			mWaterfallAdapter = new IndexWaterfallAdapter(activity);
			xListView.setAdapter(mWaterfallAdapter);
		}
		// The page counter moves even for an empty result, because loadData calls this for any
		// non-null list.
		mWaterfallAdapter.setFallBeans(waterFallBeans);
		mWaterfallAdapter.notifyDataSetChanged();
		showWaterfallLoad = false;
		currentXlistviewPage++;
	}

	private void setTraditionalAdapter(ArrayList<DataBean> dataBeans) {
		if (mTraditionalAdapter == null) {
			mTraditionalAdapter = new IndexTraditionalAdapter(activity);
			pullToRefreshListView.setAdapter(mTraditionalAdapter);
		}
		mTraditionalAdapter.setDataBeans(dataBeans);
		mTraditionalAdapter.notifyDataSetChanged();
		currentPulllistviewPage++;
		showTraditionLoad = false;
	}

	/*********************************** 下拉刷新 ***********************************/

	@Override
	public void OnRefresh() {
		// Pull-down refresh restarts at page 1 without the loading layout and passes the
		// traditional adapter's new time with flag "1".
		showTraditionLoad = false;
		currentPulllistviewPage = 1;
		loadData("1", mTraditionalAdapter.getNewTime(), false);
	}

	/*********************************** 上拉加载更多 ***********************************/
	@Override
	public void onLoadMore() {
		// Load-more sends flag "-1" with the adapter's old time and leaves the page counter as it
		// is, so the results append.
		loadData("-1", mTraditionalAdapter.getOldTime(), false);
	}

	@Override
	public void OnXlistRefresh() {
		// The waterfall pull-down restarts its own page counter, and the waterfall cache is
		// replaced if the first page comes back non-empty.
		showWaterfallLoad = false;
		currentXlistviewPage = 1;
		loadData("1", mWaterfallAdapter.getNewTime(), true);
	}

	@Override
	public void onXlistLoadMore() {
		loadData("-1", mWaterfallAdapter.getOldTime(), true);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The list position is reduced by one before the lookup, and a null item opens nothing.
		if (mTraditionalAdapter != null && (mTraditionalAdapter.getItem(position-1))!=null)	
		ActivityUtility.goDetail(activity,
				(DataBean) mTraditionalAdapter.getItem(position-1));
	}

	private void getBannerData(int type) {
	}

	@Override
	public void HandErrorClick() {
		super.HandErrorClick();
		// Retry restarts the active style at page 1 with its loading layout enabled. This branch
		// sets currentMode to TRADITION, which is 0, the value onStart pairs with
		// showWaterfallLoad, so the loading layout shows; the other branch's WATERFALL, which is
		// 1, pairs with showTraditionLoad.
		if (TornetraApp.getInstance().isWaterfall()) {// 瀑布流
			showTraditionLoad = false;
			showWaterfallLoad = true;
			currentMode = TRADITION;
			currentXlistviewPage = 1;
			loadData( "1", mWaterfallAdapter.getNewTime(),true);
		} else {// 传统
			showTraditionLoad = true;
			showWaterfallLoad = false;
			currentMode = WATERFALL; 
			currentPulllistviewPage = 1;
			loadData( "1", mTraditionalAdapter.getNewTime(),false);
		}
	}

	@Override
	public void onDestroy() {
		Log.i("log", "originalityfragment onDestroy()  ");
		// Both adapters are dereferenced here, so this depends on initAdapter having created them.
		mTraditionalAdapter.setNewTime(null);
		mTraditionalAdapter.setOldTime(null);
		mWaterfallAdapter.setNewTime(null);
		mWaterfallAdapter.setOldTime(null);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Log.i("log", "originalityfragment onDestroyView()  ");
		super.onDestroyView();
	}
}
