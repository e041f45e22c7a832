/*
 * Shows one live room as a pull-to-refresh list of entries under a header that describes the room,
 * and keeps both up to date. initView reads the room id, user id and thumb ratio from the
 * launching Intent, sizes and adds the header, and then starts two requests: one for the room
 * detail that fills the header, and one for the first page of entries. Pull-down and load-more
 * call loadData again with the adapter's newest or oldest time, and the results are merged into
 * mTraditionalDataBeans. Separately, onCreate starts a background loop that asks for the single
 * newest entry every 5 s and passes it through handler to the adapter on the UI thread, and it
 * also starts a polling service. onDestroy stops the loop and the service.
 */
package com.taldenex.tornetra.ui.home.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldenex.tornetra.BaseActivity;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.ActiviteApi;
import com.taldenex.tornetra.api.CmSApi;
import com.taldenex.tornetra.bean.ZhiBoDetailBean;
import com.taldenex.tornetra.bean.ZhiBoRoomBean;
import com.taldenex.tornetra.bean.ZhiboArticleData;
import com.taldenex.tornetra.bean.ZhiboArticleDetail;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.db.IndexDbClient;
import com.taldenex.tornetra.imageload.ImageLoaderClient;
import com.taldenex.tornetra.ui.adapter.CommentListAdapter;
import com.taldenex.tornetra.ui.detial.scrollview.CircleImageView;
import com.taldenex.tornetra.ui.home.adapter.IndexTraditionalAdapter;
import com.taldenex.tornetra.ui.home.adapter.LiveVideoItemAdapter;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.AnimationController;
import com.taldenex.tornetra.util.DateUtil;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.util.ShareHelper;
import com.taldenex.tornetra.util.StrUtils;
import com.taldenex.tornetra.widget.DetailWebView;
import com.taldenex.tornetra.widget.IndexPopupWindow;
import com.taldenex.tornetra.widget.MyScrollView;
import com.taldenex.tornetra.widget.TimeViewPager;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.taldenex.tornetra.widget.slidingmenu.slidingmenu.SlidingMenu;
import com.taldenex.tornetra.widget.xlistview.XListView;
import com.evrovo.rtpollingdemo.PollingService;
import com.evrovo.rtpollingdemo.PollingUtils;
import com.umeng.socialize.controller.UMSocialService;
import com.tornetra.sns.R;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 直播室
 *
 */
public class LiveItemActivity extends BaseActivity implements XListView.IXListViewListener, PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener, LiveVideoItemAdapter.onClickPraiseListener {
	private int currentXlistviewPage = 1;
    private CommentListAdapter commentAdapter;
    private int CriticalHeight = 0;

    private Context context;
    private UMSocialService mController;
    private ShareHelper msHelper;
	private XListView xListView;
	private MyScrollView myScrollView;
	private View traditionBannerView;
	private TimeViewPager traditionBannerViewPager;
	private IndexTraditionalAdapter mTraditionalAdapter;
	private ImageLoaderClient imageLoaderClient;
	private LiveVideoItemAdapter videoItemAdapter;
	private CircleImageView zhibo_update_image;
	private DetailWebView webView;
	private int maxH;
	private int minH;

	/**直播 **/
	private ActiviteApi mActiviteApi;
	/**
	 * Room id and user id come from the Intent extras "id" and "userId"; every room, entry and
	 * polling request sends them.
	 */
	private String id;
	private String userId;
	private String thumb;
	/**
	 * Filled only by a successful loadHeaddata response and read by initShare, so a share built
	 * before that response arrives finds it null.
	 */
	private ZhiboArticleData main_data;
	private String liveId;

	/** 瀑布流 **/
	private View waterBannerView;
	private TimeViewPager waterBannerViewPager;

	private CmSApi mCmSApi;
	/**
	 * While true, loadData swaps in the full-screen loading and error layouts; it is cleared after
	 * the first merge and on pull-down, so later loads report only through the list's own refresh
	 * indicators.
	 */
	private boolean showTraditionLoad;
	private boolean showWaterfallLoad;
	private ArrayList<ZhiBoDetailBean> mWaterfallDataBeans;
	/**
	 * Every entry page loaded so far, in one list: newer pages are prepended and older pages
	 * appended, and the adapter receives the whole list each time.
	 */
	private ArrayList<ZhiBoDetailBean> mTraditionalDataBeans;
	private IndexDbClient indexDbClient;
	/**
	 * Set only by HandErrorClick, to 0 on the waterfall retry path and to 1 on the traditional
	 * one.
	 */
	private int currentMode;
	
	/**
	 * Prefix that initShare puts in front of the room's relative URL to build the shared link.
	 */
	private String index ="http://m.site.example";

	private ImageView left, right;

	private Intent intent;

    private PullToRefreshListView pullToRefreshListView; // 自定义的listView控件
	private SlidingMenu menu;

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
		// Stores the Activity as context because the anonymous callbacks below use it for toasts
		// and API clients.
		context = this;
		showTraditionLoad = true;
		xListView = (XListView) findViewById(R.id.xlistview);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		zhibo_update_image = (CircleImageView) findViewById(R.id.zhibo_update_image);
		
		imageLoaderClient = new ImageLoaderClient(context);


		//初始化分享
		msHelper = new ShareHelper(this);

        pullToRefreshListView.setOnRefreshListener(this); // 设置PullToRefreshListView的下拉刷新的监听
        pullToRefreshListView.setOnLoadMoreListener(this); // 设置PullToRefreshListView的上拉加载更多的监听
        pullToRefreshListView.setOnItemClickListener(this);

        showOrHideTitle(true);

		left = getLeftImg();
		right = getRightImg();

        left.setOnClickListener(this);
        right.setOnClickListener(this);
		
		intent = getIntent();
		
		id =intent.getStringExtra("id");
		userId = intent.getStringExtra("userId");


        thumb = intent.getStringExtra("thumb");
        getMidText().setText("直播室");

        // The header image height comes from the thumb extra, read as a width-to-height ratio of
        // the screen width minus 4 px. For example, width 1080 and thumb "2" give 1076 / 2 = 538;
        // a thumb that parses to 0 falls back to ratio 1, which keeps a missing extra from causing
        // a division by zero.
        if (StrUtils.parseToFloat(thumb) == 0){
            h = (int) ((AppConstant.screenWidth - 4) / 1.0f);
        }else {
            h = (int) ((AppConstant.screenWidth - 4)/ StrUtils.parseToFloat(thumb));
        }
		// 相关api
		mCmSApi = new CmSApi(context);
		mActiviteApi = new ActiviteApi(context);
		
		// The list is created once and then kept, because loadData only ever adds to it.
		if (mTraditionalDataBeans == null) {
			mTraditionalDataBeans = new ArrayList<ZhiBoDetailBean>();
		}

		indexDbClient = new IndexDbClient(context);

		// Runs after h is computed, because initheadView sizes the header image from h.
		initAdapter();


	}
	
	/**
	 * Builds the header before the adapter is set and before either request is issued, so the
	 * header views already exist when loadHeaddata's callback writes to them.
	 */
	private void initAdapter() {
		initheadView();
		// The null check stops a second adapter and listener from being attached if this method
		// runs again.
		if (videoItemAdapter == null) {
			videoItemAdapter = new LiveVideoItemAdapter(context);
			videoItemAdapter.setClickPraiseListener(this);
			pullToRefreshListView.setAdapter(videoItemAdapter);
		}

		// 请求数据
		loadHeaddata(id);
		// The first page is requested with no drop and no time, which loadData treats as an
		// ordinary load that is appended to the list.
		loadData(id,userId,null,null,false);
	}
	
	/**
	 * Requests the room detail and, when the status is 1, fills the header from main_data; a
	 * failure, or a response with another status, leaves the header empty and main_data unchanged.
	 */
	private void loadHeaddata(String id) {
        try {
            mActiviteApi.getZhiboRoomDetail(id, new AjaxCallBack<Object>() {
                public void onSuccess(Object t) {
                    if (t != null && JSONHelper.getStatus(t.toString()) == 1) {
                        System.out.println("loadHeadView=="+t.toString());
                        ZhiboArticleDetail zhiboArticleDetail = (ZhiboArticleDetail) JsonUtil.getMode(t.toString(), ZhiboArticleDetail.class);
                        main_data = zhiboArticleDetail.getMain_data();

                        if (main_data != null) {
                            imageLoaderClient.loadImage(main_data.getThumb(),icon);
                            compere.setText(main_data.getUsername());
                            time.setText(main_data.getUptime());
                            title.setText(main_data.getTitle());

                            // Status color 1 gives red text, 2 blue and 3 gray; any other value
                            // keeps the color set in the layout.
                            int statusColor = main_data.getStatus_color();
                            if (statusColor == 1) {
                                status.setTextColor(Color.RED);
                            }else if (statusColor == 2) {
                                status.setTextColor(Color.BLUE);
                            }else if (statusColor == 3) {
                                status.setTextColor(Color.GRAY);
                            }
                            // The status name is shown in brackets, so a name "live" is displayed
                            // as "[live]".
                            status.setText("["+main_data.getStatus_name() +"]");
                        }else {
                            System.out.println("main_data is null .....");
                        }
                    }
                    super.onSuccess(t);
                }

            });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    private ImageView icon;
    private TextView compere;
    private TextView title;
    private TextView time;
    private TextView status;
    private View view;
    /**
     * Set from the thumb ratio in initView; the field's own initial value runs at construction,
     * before initView, so it does not overwrite the computed height.
     */
    private int h = 0;
    /**
     * Inflates the room header with no parent, takes references to its views for loadHeaddata, and
     * attaches it to the list as a header row.
     */
    private void initheadView(){
        view = LayoutInflater.from(context).inflate(R.layout.zhibo_item_layout, null);
        view.setVisibility(View.VISIBLE);
        icon = (ImageView)view.findViewById(R.id.news_img);
        compere = (TextView)view.findViewById(R.id.compere);
        title = (TextView)view.findViewById(R.id.news_title);
        time = (TextView)view.findViewById(R.id.time);
        status = (TextView)view.findViewById(R.id.status);

        // Fills the width and uses the height h derived from the thumb ratio, so the image keeps
        // the proportions passed in the extra.
        icon.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,h));

        if (pullToRefreshListView != null){
            pullToRefreshListView.addHeaderView(view);
        }
    }

	/**
	 * 是否是瀑布流视图
	 * 
	 * @param isWaterfall
	 */
	public void watefallOrTraditional(boolean isWaterfall) {
		// Exactly one of the two lists is visible at any time: the XListView for waterfall mode,
		// or the pull-to-refresh list for traditional mode.
		if (isWaterfall) {
			xListView.setVisibility(View.VISIBLE);
            pullToRefreshListView.setVisibility(View.GONE);
		} else {
			xListView.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The middle title opens the index popup below the tapped view and the left image closes
		// the screen; the base class's onClick runs afterwards for every id.
		switch (v.getId()) {
		case R.id.topbarmidtv:
			IndexPopupWindow indexPopupWindow = new IndexPopupWindow();
			indexPopupWindow.builder(context);
			indexPopupWindow.show(v);
			break;
		case R.id.topbarleftimg:
			finish();
			break;
		}
		super.onClick(v);
	}
	
	/**
	 * drop selects the direction: "1" asks for entries newer than updatTime and "-1" for older
	 * ones. Without a time the direction is cleared, so the result is treated as an older page and
	 * appended.
	 */
	private void loadData(String id, String userId, String drop, String updatTime, boolean watefall) {
        if (updatTime == null){
            drop = null;
        }
        // For example, OnRefresh made before the adapter has any newest time passes null, drop
        // becomes null, newer is false, and the page is added to the end.
        final boolean newer = "1".equals(drop);
        Log.i("log", "loadData updatTime==" + DateUtil.getDateForStr(updatTime) +"  drop=="+drop);
        try {
        mCmSApi.getZhiboRoom(id, userId, drop, updatTime, 12, watefall, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                // The full loading layout appears only while showTraditionLoad is still true, so a
                // pull-down shows just the list's own refresh header.
                if (showTraditionLoad) {
                    showLayout(ShowLayout.LOADINGLAYOUT);
                }
                super.onStart();
            }

            @Override
            public void onSuccess(Object t) {
                System.out.println("ZhiboRoomresult:" +t.toString());
                // Both the refresh and load-more indicators are reset on every response, because
                // this one callback serves pull-down and load-more alike.
                pullToRefreshListView.onRefreshComplete();
                pullToRefreshListView.onLoadMoreComplete();
                if (t != null) {
                    if (JSONHelper.getStatus(t.toString()) == 1) {
                        showLayout(ShowLayout.CONTENTLAYOUT);
                        ZhiBoRoomBean mainDataBean = (ZhiBoRoomBean) JsonUtil.getMode(t.toString(), ZhiBoRoomBean.class);

                        // Only the traditional mode is rendered. Newer entries go before the
                        // accumulated list and older pages after it, and an empty page leaves the
                        // list and its has-more state untouched.
                        if (!watefall) {
                            if (mainDataBean != null && mainDataBean.getList() != null && mainDataBean.getList().size() > 0) {
                                if (newer) {
                                    mTraditionalDataBeans.addAll(0, mainDataBean.getList());
                                } else {
                                    mTraditionalDataBeans.addAll(mainDataBean.getList());
                                }
                                setTraditionalAdapter(mTraditionalDataBeans);
                            }
                        }
                    }
                    super.onSuccess(t);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                pullToRefreshListView.onRefreshComplete();
                pullToRefreshListView.onLoadMoreComplete();
                // On a network failure the error layout replaces the content only during the first
                // load; after that the existing list stays on screen.
                if (showTraditionLoad) {
                    showLayout(ShowLayout.NETERRORLAYOUT);
                }
                super.onFailure(t, errorNo, strMsg);
            }
        });
        }catch (Exception e){
            e.printStackTrace();
            // An exception thrown while building the request is handled like a network failure.
            if (showTraditionLoad) {
                showLayout(ShowLayout.NETERRORLAYOUT);
            }
        }

	}

	/**
	 * Passes the whole accumulated list to the adapter and redraws it. An empty or null list
	 * instead marks the list as having no more data.
	 */
	private void setTraditionalAdapter(ArrayList<ZhiBoDetailBean> dataBeans) {
        if (videoItemAdapter == null) {
            videoItemAdapter = new LiveVideoItemAdapter(context);
            pullToRefreshListView.setAdapter(videoItemAdapter);
        }
		if (dataBeans != null && dataBeans.size() > 0) {
            videoItemAdapter.setFallBeans(dataBeans);
            videoItemAdapter.notifyDataSetChanged();
		} else {
            pullToRefreshListView.setHasMore(false,"没有更多数据");
		}
		// Clearing the flag here means that only the first load can show the full-screen loading
		// and error layouts.
		showTraditionLoad = false;
	}


    @Override
    public void OnRefresh() {
        // Pull-down asks for entries newer than the adapter's newest time; clearing
        // showTraditionLoad keeps the full loading layout off screen.
        showTraditionLoad = false;
        loadData(id,userId,"1",videoItemAdapter.getNewTime(),false);
    }

    @Override
    public void onLoadMore() {
        // Load-more asks for entries older than the adapter's oldest time, and they are appended.
        loadData(id,userId,"-1",videoItemAdapter.getOldTime(),false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void OnXlistRefresh() {

    }

    @Override
    public void onXlistLoadMore() {

    }


    @Override
	public void HandErrorClick() {
		// Retry from the error layout: the app-wide waterfall setting picks the mode, the loading
		// layout is shown directly, and the newest entries are requested in that mode. In
		// waterfall mode loadData merges nothing into the list.
		super.HandErrorClick();
		if (TornetraApp.getInstance().isWaterfall()) {
			showTraditionLoad = false;
			showWaterfallLoad = true;
			currentMode = 0;
			currentXlistviewPage = 1;
			showLayout(ShowLayout.LOADINGLAYOUT);
			// 瀑布流请求数据
			loadData(id,userId,"1",videoItemAdapter.getNewTime(),true);
		} else {
			showTraditionLoad = false;
			showLayout(ShowLayout.LOADINGLAYOUT);
			showWaterfallLoad = false;
			currentMode = 1;
			// 传统请求数据
			loadData(id,userId,"1",videoItemAdapter.getNewTime(),false);
		}
	}
	@Override
	public void onBackPressed() {
        // Drops the share service reference before the screen closes.
        if (mController != null){
            mController = null;
        }

        finish();
        super.onBackPressed();
    }
	private void share(){
		// Starts a worker thread whose only work is to post initShare back to the UI thread, so
		// the share setup itself runs on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
                            initShare();
						}
					});

				} catch (Exception e) {
					e.printStackTrace();  
				}
			}
		}).start();
	}
	/**
	 * 分享接口
	 */

		private void initShare() {
			UMSocialService mController = msHelper.getUMSocialService();
			// Builds the share from main_data's URL, thumb, description and title, so it depends
			// on loadHeaddata having succeeded first.
			msHelper.initShare(mController, (Activity) context, index+main_data.getUrl(), main_data.getThumb(), main_data.getDescription(), main_data.getTitle());
		}


	private void cancleNotification() {
		// Clears every notification this app has posted; onCreate calls it when the room screen
		// opens.
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.cancelAll();
	}

	/**
	 * Polling loop for the newest entry. msg.obj is captured right after the asynchronous request
	 * is issued and before the 5 s sleep. It therefore carries the bean left by an earlier
	 * response, which may be null, not the one this round fetches. The loop ends once onDestroy
	 * clears mRunnable.
	 */
	private volatile Runnable mRunnable = new Runnable() {
		Message msg;
		@Override
		public void run() {
			// The loop rereads the volatile field on each pass, so the null written by onDestroy
			// ends it after the current pass, which can take up to the 5 s sleep.
			while (mRunnable != null) {
				try {
					loadDataForOne(id,userId,lastUpdatetime,"1");
					msg = Message.obtain();
					msg.obj = myZhiBoDetailBean;
					Thread.sleep(5000);// 线程暂停5秒，单位毫秒
					// handler was created on the main thread together with the Activity, so
					// handleMessage runs on the UI thread even though this loop does not.
					handler.sendMessage(msg);// 发送消息
					System.out.println("handler 发送消息了。。。。。。。。");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	};
	/**
	 * lastUpdatetime, myZhiBoDetailBean and isHasNewData are written by loadDataForOne's callback
	 * and read by the polling loop; lastUpdatetime starts from the value saved in the application.
	 */
	private String lastUpdatetime;
	private ZhiBoDetailBean myZhiBoDetailBean;
	private boolean isHasNewData = false;
	//处理刷新数据的间隔事件
	private final static int how_seconds = 5000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The newest time saved by an earlier session is restored, so polling reports only entries
		// newer than what was already seen.
		lastUpdatetime = TornetraApp.getInstance().getLastUpdatetime();
		// Resets the app-wide new-data flag to false until the first poll sets it.
		TornetraApp.getInstance().saveZiboUpdatetime(isHasNewData);
        // The polling loop is started here and runs until onDestroy clears mRunnable.
        new Thread(mRunnable).start();
		System.out.println("Start polling service...");
		// Starts the polling service at an interval of 5 with the room id, user id and thumb, and
		// onDestroy stops it with the same action string.
		PollingUtils.startPollingService(this, 5, PollingService.class, "com.evrovo.service.PollingService",id,userId,thumb);
		cancleNotification();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Setting mRunnable to null ends the background loop; it is not interrupted, so it can
        // finish one more sleep and send.
        mRunnable = null;
		// Clears the adapter's newest and oldest times so that no paging position is carried into
		// a later room.
		videoItemAdapter.setNewTime(null);
		videoItemAdapter.setOldTime(null);
		System.out.println("Stop polling service...");
		PollingUtils.stopPollingService(this, PollingService.class, "com.evrovo.service.PollingService");
	}

	/**
	 * Receives the bean picked up by the polling loop. It removes that bean from the adapter and
	 * adds it again, so an entry that was already shown is not duplicated, and on a real update it
	 * scrolls to position 2 and shows the update badge.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ZhiBoDetailBean bean = (ZhiBoDetailBean) msg.obj;
            if (videoItemAdapter != null) {
                // Runs even when the bean is null; what remove and add do with null is up to the
                // adapter.
                videoItemAdapter.remove(bean);
                videoItemAdapter.add(bean);
                if (bean == null){
                    System.out.println("bean is null");
                }else {
                    System.out.println("bean=="+ bean.toString());

                    // Moves the list to position 2 only when a new bean arrived, so that the
                    // update is brought into view.
                    pullToRefreshListView.setSelection(2);
                    System.out.println("pullToRefreshListView item position==="+ pullToRefreshListView.getSelectedItemPosition());

                    if (zhibo_update_image.getVisibility() == View.GONE || zhibo_update_image.getVisibility() ==View.INVISIBLE){
                        AnimationController.fadeIn(zhibo_update_image, 1000, 1000);
                    }

                }

                // Checked after any fade-in, so a badge that was left visible begins to fade out
                // on the next message, including messages with no new data.
                if (zhibo_update_image.getVisibility() == View.VISIBLE){
                    AnimationController.fadeOut(zhibo_update_image, 1000, 1000);
                }
            }

		}

	};

    /**
     * Asks for the single newest entry and compares its date with the lastUpdatetime field. The
     * request sends the lastUpdatetime2 argument, while the empty-time default below changes only
     * the field.
     */
    private void loadDataForOne(String id, String userId, String lastUpdatetime2, String drop) {
        Log.i("log", "loadDataForOne lastUpdatetime==" + DateUtil.getDateForStr(lastUpdatetime));
        if (mCmSApi == null) {
            mCmSApi = new CmSApi(context);
        }
        // An empty stored time becomes "1", so any entry date that parses above 1 counts as newer
        // on the first poll.
        if (TextUtils.isEmpty(lastUpdatetime)){
            lastUpdatetime = "1";
        }

        if (TextUtils.isEmpty(drop)){
            drop = "1";
        }

        try {
            // A count of 1 and traditional mode are passed, so only the first item of the response
            // is examined.
            mCmSApi.getZhiboRoom(id, userId, drop, lastUpdatetime2, 1, false, new AjaxCallBack<Object>() {
                @Override
                public void onSuccess(Object t) {
                    if (t != null) {
                        if (JSONHelper.getStatus(t.toString()) == 1) {
                            ZhiBoRoomBean mainDataBean = (ZhiBoRoomBean) JsonUtil.getMode(t.toString(), ZhiBoRoomBean.class);
                            ZhiBoDetailBean bean = null;
                            if (mainDataBean != null && mainDataBean.getList() != null && mainDataBean.getList().size() > 0) {
                                bean = mainDataBean.getList().get(0);
                            }
                            // Dates are compared as longs. For example, a stored "100" and an
                            // entry dated "150" record "150" as the new time and keep the bean for
                            // the handler, while "100" or less clears the bean.
                            if (bean != null && StrUtils.parseToLong(bean.getDate()) > StrUtils.parseToLong(lastUpdatetime)) {
                                TornetraApp.getInstance().saveLastUpdatetime(bean.getDate());
                                lastUpdatetime = bean.getDate();
                                myZhiBoDetailBean = bean;
                                System.out.println("有更新的数据........");
                                isHasNewData = true;
                            } else {
                                // A poll with no newer entry clears the bean, so the next message
                                // carries null and the handler does not scroll or fade in the
                                // badge.
                                myZhiBoDetailBean = null;
                                isHasNewData = false;
                                System.out.println("没有最新的数据>>>>>>");
                            }
                            // The new-data flag is saved to the application after every poll that
                            // returns status 1.
                            TornetraApp.getInstance().saveZiboUpdatetime(isHasNewData);
                        }
                        super.onSuccess(t);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg){
                    super.onFailure(t, errorNo, strMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adapter callback for a praise tap; it forwards the tapped entry to clickPraise.
     */
    @Override
    public void chickPraise(ZhiBoDetailBean zhiBoDetailBean) {
        clickPraise(zhiBoDetailBean);
    }
    /**
     * Sends a praise for the entry's id with two empty strings, and shows a progress dialog that
     * both success and failure dismiss.
     */
    private void clickPraise(final ZhiBoDetailBean zhiBoDetailBean) {
        mActiviteApi.submitPraise("", "", zhiBoDetailBean.getId(), new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                showDialog("正在提交点赞");
                super.onStart();
            }

            @Override
            public void onSuccess(Object t) {
                dismissDialog();
                // The praise count is changed locally only after the server reports status 1;
                // otherwise the server's message is shown as a toast.
                if (JSONHelper.getStatus(t.toString()) == 1) {
                    ActivityUtility.toastLong((Activity) context, "点赞成功");
                    if (videoItemAdapter != null){
                        videoItemAdapter.updatePraise(zhiBoDetailBean);
                        videoItemAdapter.notifyDataSetChanged();
                    }

                } else {
                    ActivityUtility.toastLong((Activity) context, JSONHelper.getMsg(t.toString()));
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A network failure only closes the dialog and leaves the entry's praise count as
                // it was.
                dismissDialog();
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }
}
