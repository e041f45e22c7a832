/*
 * Shows the items of one channel, with the channel id and title taken from the launching intent,
 * in a pull-to-refresh list. initView wires the views, builds the adapters through initAdapter,
 * then calls loadData for the first page. Each loadData call sends a channel request. Its callback
 * stops the spinners of the list that asked, parses a MainDataBean on status 1, and either fills
 * the waterfall adapter or merges rows and passes them to setTraditionalAdapter. Pull-down refresh
 * and load-more pass the traditional adapter's newest or oldest time with drop "1" or "-1".
 */
package com.taldenex.tornetra.ui.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.taldenex.tornetra.BaseActivity;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.CmSApi;
import com.taldenex.tornetra.bean.DataBean;
import com.taldenex.tornetra.bean.MainDataBean;
import com.taldenex.tornetra.db.IndexDbClient;
import com.taldenex.tornetra.ui.home.adapter.IndexTraditionalAdapter;
import com.taldenex.tornetra.ui.home.adapter.IndexWaterfallAdapter;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.GlobalParams;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.widget.IndexPopupWindow;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.taldenex.tornetra.widget.slidingmenu.slidingmenu.SlidingMenu;
import com.taldenex.tornetra.widget.xlistview.XListView;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 导航跳转来的新活页面
 */
public class NavigationActivity extends BaseActivity implements PullToRefreshListView.OnRefreshListener,  PullToRefreshListView.OnLoadMoreListener,AdapterView.OnItemClickListener{
	
	private Activity activity;
	private CmSApi mCmSApi;
	private ArrayList<DataBean> mWaterfallDataBeans;
	private ArrayList<DataBean> mTraditionalDataBeans;
	private IndexWaterfallAdapter mWaterfallAdapter;
	private IndexTraditionalAdapter mTraditionalAdapter;
	private int currentXlistviewPage = 1;
	/**
	 * Next traditional page, starting at 1. setTraditionalAdapter increments it after each
	 * successful traditional load, and HandErrorClick resets it to 1. While it is 1, a non-empty
	 * result replaces the rows instead of adding to them.
	 */
	private int currentPulllistviewPage = 1;
	private boolean showWaterfallLoad;
	private XListView xListView;
	private PullToRefreshListView pullToRefreshListView;
	private View waterBannerView;
	private View traditionBannerView;
	private IndexDbClient indexDbClient;
	private Intent intent;
	/**
	 * Loading and error layouts cover the screen only while this is true. It is set in initView
	 * and cleared by the first setTraditionalAdapter call, by OnRefresh and by HandErrorClick, so
	 * later failures only stop the spinners.
	 */
	private boolean showTraditionLoad;
	private ImageView left;
	private ImageView right;
	private SlidingMenu menu;
	private String catid;
	private String catname;
	private static final int WATERFALL =1;
	private static final int TRADITION =0;
	private int currentMode;
	
	public SlidingMenu getMenu() {
		return menu;
	}
	public void setMenu(SlidingMenu menu) {
		this.menu = menu;
	}
	@Override
	protected int getLayout() {
		return R.layout.fragment_index;
	}

	@Override
	protected void initView() {
		activity=this;
		intent =getIntent();
		showTraditionLoad=true;
		xListView = (XListView) findViewById(R.id.xlistview);	
		pullToRefreshListView = (PullToRefreshListView)  findViewById(R.id.listview);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setOnLoadMoreListener(this);
		pullToRefreshListView.setOnItemClickListener(this);
		catid =intent.getStringExtra("catid");
		catname=intent.getStringExtra("catname");
		showOrHideTitle(true);
		getMidText().setText(catname);
		mCmSApi = new CmSApi(activity);
		mWaterfallDataBeans = new ArrayList<DataBean>();
		mTraditionalDataBeans = new ArrayList<DataBean>();
		indexDbClient=new IndexDbClient(activity);
		initAdapter();
		loadData(catid, null, null,false);
	}
	/**
	 * The waterfall adapter is bound to xListView on every call. In waterfall mode, rows saved in
	 * the index database by the last page-1 waterfall load are shown at once, before any network
	 * reply.
	 */
	private void initAdapter(){
		if (mWaterfallAdapter == null) {
			mWaterfallAdapter = new IndexWaterfallAdapter(activity);
		}
		xListView.setAdapter(mWaterfallAdapter);
		if(TornetraApp.getInstance().isWaterfall()){
			List<DataBean> dbList=indexDbClient.findAll(DataBean.class, null);
			if(dbList.size() > 0){
				if (mWaterfallAdapter == null) {
					mWaterfallAdapter = new IndexWaterfallAdapter(activity);
					xListView.setAdapter(mWaterfallAdapter);
				}
				mWaterfallAdapter.setFallBeans(dbList);
				mWaterfallAdapter.notifyDataSetChanged();
				showWaterfallLoad=false;
			}else{
				// An empty cache keeps the loading layout on so the first request covers the
				// screen.
				showTraditionLoad=true;
			}
		}
		
		// The traditional adapter is created and bound only once; setTraditionalAdapter repeats
		// this check for the case where it is still null.
		if (mTraditionalAdapter == null) {
			mTraditionalAdapter = new IndexTraditionalAdapter(activity);
			pullToRefreshListView.setAdapter(mTraditionalAdapter);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.topbarmidtv:
			IndexPopupWindow pup=new IndexPopupWindow();
			pup.builder(activity);
			pup.show(view);
			break;
		case R.id.topbarleftimg:
			finish();
			break;
		// Toggles the secondary menu. menu is only assigned through setMenu, so setMenu must be
		// called before this button is tapped.
		case R.id.topbarrightimg:
			if(menu.isSecondaryMenuShowing()){
				menu.showContent(true);
			}else{
				menu.showSecondaryMenu(true);
			}
			break;
		}
		// Runs after every case, including after finish() for the left button.
		super.onClick(view);
	}

	/**
	 * 加载数据
	 * 
	 * @param drop 最新最旧
	 * @param town_time 更新时间
	 * @param watefall 是否瀑布流
	 */
	private void loadData(String id, final String drop, final String town_time,final boolean watefall) {
		try {
			// A direction is sent only together with a time anchor. The first load,
			// loadData(catid, null, null, false), therefore sends neither.
			String oldnew = null;
			if(town_time != null){
				oldnew = drop;
			}
			// The page argument is the literal 1. Newer and older rows are selected through oldnew
			// and town_time instead.
			mCmSApi.getChannelData(id,oldnew,town_time,GlobalParams.pagesize, 1,watefall, new AjaxCallBack<Object>() {
				/** 开始加载 */
				public void onStart() {
					if(showTraditionLoad){
						showLayout(ShowLayout.LOADINGLAYOUT);
					}
					super.onStart();
				}
				/** 加载完成，成功调用 */
				public void onSuccess(final Object t) {
					if(watefall){
						xListView.stopLoadMore();
						xListView.stopRefresh();
					}else{
						pullToRefreshListView.onRefreshComplete();
						pullToRefreshListView.onLoadMoreComplete();
					}
					if (t != null) {
						if (JSONHelper.getStatus(t.toString()) == 1) {
							showLayout(ShowLayout.CONTENTLAYOUT);
							MainDataBean mainDataBean = (MainDataBean) JsonUtil.getMode(t.toString(), MainDataBean.class);
							if(watefall){
								if(mainDataBean != null){
									// A non-empty first waterfall page replaces both the in-memory
									// list and the database cache. Later pages are only appended
									// and are not cached.
									if(currentXlistviewPage == 1 && mainDataBean.getList().size() >0){
										mWaterfallDataBeans.clear();
										indexDbClient.clearAll(DataBean.class, null);
										indexDbClient.saveModes(mainDataBean.getList());
									}
									mWaterfallDataBeans.addAll(mainDataBean.getList());
									mWaterfallAdapter.setFallBeans(mWaterfallDataBeans);
									mWaterfallAdapter.notifyDataSetChanged();
								}
							}else{
								if(mainDataBean != null){
									// An empty first-page result leaves the rows already shown in
									// place.
									if(currentPulllistviewPage == 1 && mainDataBean.getList().size() >0){
										mTraditionalDataBeans.clear();
									}
									// A refresh puts the newer rows before the ones shown.
									if ("1".equals(drop) && town_time != null) {
										mTraditionalDataBeans.addAll(0, mainDataBean.getList());
									} else {
										// Load-more and first loads add rows after the existing
										// ones. For example, 20 shown rows plus 10 older ones give
										// 30, with the older rows last.
										mTraditionalDataBeans.addAll(mainDataBean.getList());
									}
 									System.out.println(mTraditionalDataBeans.toString());
									setTraditionalAdapter(mTraditionalDataBeans);
									// A load-more that returns zero rows ends paging with the
									// no-more-data message.
									if("-1".equals(drop) && mainDataBean.getList().size() == 0){
										pullToRefreshListView.setHasMore(false,"没有更多数据");
									}
								}
							}
							
						} else {
							// The error layout is shown only when both adapters are empty.
							// Otherwise a bad status leaves the existing content visible.
							if (mWaterfallAdapter != null && mWaterfallAdapter.getCount() <= 0&& mTraditionalAdapter != null && mTraditionalAdapter.getCount() <= 0) {
								showLayout(ShowLayout.ERRORLAYOUT);
							}
						}
						// When t is null, nothing changes beyond stopping the spinners.
						super.onSuccess(t);
					}
				}
 
				/** 加载失败 */
				public void onFailure(Throwable t, int errorNo,String strMsg) {
					if(watefall){
						xListView.stopLoadMore();
						xListView.stopRefresh();
					}else{
						pullToRefreshListView.onRefreshComplete();
						pullToRefreshListView.onLoadMoreComplete();
					}
					if(showTraditionLoad){
						showLayout(ShowLayout.NETERRORLAYOUT);
					}
					super.onFailure(t, errorNo, strMsg);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			if(showTraditionLoad){
				showLayout(ShowLayout.NETERRORLAYOUT);
			}
		}
	}
  
	/**
	 * A non-empty list is handed to the adapter. An empty one turns off load-more with a message
	 * instead. In every case it notifies the adapter, advances currentPulllistviewPage and clears
	 * showTraditionLoad, so a first load of 20 rows leaves the page counter at 2.
	 */
	private void setTraditionalAdapter(ArrayList<DataBean>  dataBeans){
		if (mTraditionalAdapter == null) {
			mTraditionalAdapter = new IndexTraditionalAdapter(activity);
			pullToRefreshListView.setAdapter(mTraditionalAdapter);
		}
		if(dataBeans!=null && dataBeans.size()>0){
			mTraditionalAdapter.setDataBeans(dataBeans);
		}else{
			if(currentPulllistviewPage==1){
				if(dataBeans.size()==0){
					pullToRefreshListView.setHasMore(false,"没有数据");
				}else{
					pullToRefreshListView.setHasMore(false,"没有更多数据");
				}
			}else{
				pullToRefreshListView.setHasMore(false,"没有更多数据");
			}	
		}
		mTraditionalAdapter.notifyDataSetChanged();
		currentPulllistviewPage++;
		showTraditionLoad=false;
	}
	
	@Override
	public void OnRefresh() {
		//下拉刷新
		showTraditionLoad=false;
		// Anchors on the newest time already shown; with drop "1" the returned rows are put first.
		loadData(catid, "1", mTraditionalAdapter.getNewTime(),false);
	}
	//上啦加载
	@Override
	public void onLoadMore() {
		// Anchors on the oldest time shown; with drop "-1" the rows are appended, and an empty
		// reply ends paging.
		loadData(catid, "-1", mTraditionalAdapter.getOldTime(),false);
		
	}
	//详情界面跳转
   @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mTraditionalAdapter != null) {
			// The list position is shifted down by one before the adapter lookup, so list position
			// 1 opens adapter item 0.
			if (mTraditionalAdapter.getItem(position - 1) != null) {
				ActivityUtility.goDetail(activity,(DataBean) mTraditionalAdapter.getItem(position - 1));
			}
		}
	}
   /**
    * Retries after the error layout in whichever mode the app is set to. It resets that list's
    * page counter to 1 and reloads with drop "1" and the newest time from the matching adapter,
    * without covering the screen with the loading layout.
    */
   @Override
   	public void HandErrorClick() {
	   super.HandErrorClick();
	   if(TornetraApp.getInstance().isWaterfall()){
			showTraditionLoad = false;
			showWaterfallLoad = true;
			currentMode = TRADITION;
			currentXlistviewPage = 1;
			loadData(catid, "1", mWaterfallAdapter.getNewTime(),true);
		}else{
			showTraditionLoad = false;
			showWaterfallLoad = false;
			currentMode = WATERFALL;
			currentPulllistviewPage = 1;
			loadData(catid, "1", mTraditionalAdapter.getNewTime(),false);
		}
   	}
   	@Override
   	public void onDestroy() {
	   // Clears the newest and oldest time anchors that OnRefresh, onLoadMore and HandErrorClick
	   // read from both adapters.
	   mTraditionalAdapter.setNewTime(null);
	   mTraditionalAdapter.setOldTime(null);
	   mWaterfallAdapter .setNewTime(null);
	   mWaterfallAdapter.setOldTime(null);
   		super.onDestroy();
   	}
   	@Override
   	public void onStop() {
   		super.onStop();
   	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
