/*
 * Shows live items in a pull-to-refresh list, first from the local cache and then from the
 * network. At start it reads the cached rows for the live model id and shows them, then asks only
 * for items newer than the newest cached time. With no cache it asks for a first page under a
 * loading layout. Pull-down and load-more also go through loadData, whose callback saves each
 * nonempty page to the cache, merges it into one list and hands that list to the adapter; the
 * showTraditionLoad flag decides whether a request covers the page with loading and error layouts.
 */
package com.taldenex.tornetra.ui.home.activity;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.taldenex.tornetra.BaseActivity;
import com.taldenex.tornetra.api.CmSApi;
import com.taldenex.tornetra.bean.DataBean;
import com.taldenex.tornetra.bean.MainDataBean;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.db.IndexDbClient;
import com.taldenex.tornetra.ui.home.adapter.IndexTraditionalAdapter;
import com.taldenex.tornetra.ui.home.adapter.LiveVideoAdapter;
import com.taldenex.tornetra.util.DateUtil;
import com.taldenex.tornetra.util.GlobalParams;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.StrUtils;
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
 * 直播列表页面
 */
public class LiveListActivity extends BaseActivity implements
        PullToRefreshListView.OnRefreshListener,
        PullToRefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener {

    private Activity activity;
    private XListView xListView;
    private IndexTraditionalAdapter mTraditionalAdapter;
    private CmSApi mCmSApi;
    /**
     * Accumulated items in display order, newest first: newer pages go to the front and older
     * pages to the back.
     */
    private ArrayList<DataBean> mWaterfallDataBeans;
    private ArrayList<DataBean> mTraditionalDataBeans;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * When showTraditionLoad is true, a request shows the loading layout on start and the error
     * layout when it fails or the reply is not status 1; it is turned off once content has been
     * shown.
     */
    private boolean showTraditionLoad, showWaterfallLoad;
    private int currentMode;
    /**
     * currentXlistviewPage is part of the error-layout condition in onFailure and the catch block
     * of loadData.
     */
    private int currentXlistviewPage = 1, currentPulllistviewPage = 1;
    private IndexDbClient indexDbClient;
    private LiveVideoAdapter liveVideoAdapter;
    private SlidingMenu menu;

    /**
     * The menu is set from outside; setMenu must be called before the right top-bar image is
     * tapped, since onClick reads it without a null check.
     */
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
        // The layout must be inflated first, so these lookups find the list views; initAdapter
        // runs last because it needs the lists, the API and the DB client.
        activity = this;
        showTraditionLoad = true;
        xListView = (XListView) findViewById(R.id.xlistview);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnLoadMoreListener(this);
        pullToRefreshListView.setOnItemClickListener(this);
        showOrHideTitle(true);
        getMidText().setText("直播");
        mCmSApi = new CmSApi(activity);
        mWaterfallDataBeans = new ArrayList<DataBean>();
        mTraditionalDataBeans = new ArrayList<DataBean>();
        indexDbClient = new IndexDbClient(activity);
        initAdapter();
    }

    private void initAdapter() {
        if (liveVideoAdapter == null) {
            liveVideoAdapter = new LiveVideoAdapter(activity);
            pullToRefreshListView.setAdapter(liveVideoAdapter);
        }
        // 缓存表几个界面共用，只取直播的
        List<DataBean> dbList = indexDbClient.findAll(DataBean.class, "modelid=?", AppConstant.ModelId.Live.toString());
        // The cached list is used as returned by the DB client; a null result would fail here
        // before any network request is made.
        System.out.println("dbList.size()" + dbList.size());
        if (dbList.size() > 0) {
            if (liveVideoAdapter == null) {
                liveVideoAdapter = new LiveVideoAdapter(activity);
                pullToRefreshListView.setAdapter(liveVideoAdapter);
            }
            mTraditionalDataBeans.addAll(dbList);
            liveVideoAdapter.setFallBeans(dbList);
            liveVideoAdapter.notifyDataSetChanged();
            showWaterfallLoad = false;
            showTraditionLoad = false;
            // No row is drawn yet, so the adapter holds no newest time: it is taken from the cache.
            String newest = null;
            for (DataBean bean : dbList) {
                // Times are compared as numbers, not as strings. For example, cached times "100",
                // "250" and "180" give newest "250", so the request asks only for items after 250.
                if (newest == null || StrUtils.parseToLong(bean.getUpdatetime()) > StrUtils.parseToLong(newest)) {
                    newest = bean.getUpdatetime();
                }
            }
            loadData("1", newest, false);
        } else { // 本地无缓存
            // With no cache the first request covers the page with the loading layout.
            showTraditionLoad = true;
            // Both arguments are null, so the request has no time bound and its page is appended
            // to the empty list.
            loadData(null, null, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbarmidtv:
                IndexPopupWindow indexPopupWindow = new IndexPopupWindow();
                indexPopupWindow.builder(activity);
                indexPopupWindow.show(v);
                break;
            case R.id.topbarleftimg:
                finish();
                break;
            case R.id.topbarrightimg:
                // Toggles the right-hand menu: a tap while it is open returns to the content,
                // otherwise it opens it.
                if (menu.isSecondaryMenuShowing()) {
                    menu.showContent(true);
                } else {
                    menu.showSecondaryMenu(true);
                }
                break;
        }
        // The base class also sees every click, after the cases handled here.
        super.onClick(v);
    }

    /**
     * drop is "1" for items newer than updatTime, "-1" for items older than it, and null for an
     * unbounded first request.
     */
    private void loadData(String drop, String updatTime, boolean watefall) {
        if (updatTime == null) {
            // Without a time bound the direction is meaningless, so drop is cleared and the result
            // is appended. For example, a pull-down while the adapter has no newest time becomes a
            // plain first-page request.
            drop = null;
        }
        // Captured as final so the callback, which runs later, knows whether to prepend or append.
        final boolean newer = "1".equals(drop);
        Log.i("log", "loadData updatTime==" + DateUtil.getDateForStr(updatTime) + "drop==" + drop);
        try {
            mCmSApi.getZhiboData(drop, updatTime, GlobalParams.pagesize, watefall, new AjaxCallBack<Object>() {
                @Override
                public void onStart() {
                    if (showTraditionLoad) {
                        showLayout(ShowLayout.LOADINGLAYOUT);
                    }
                    super.onStart();
                }

                @Override
                public void onSuccess(Object t) {
                    System.out.println("resultZbibo:" + t);
                    // Both spinners are stopped on every reply, since the same callback serves
                    // refresh, load-more and the initial request.
                    pullToRefreshListView.onRefreshComplete();
                    pullToRefreshListView.onLoadMoreComplete();
                    // Only status 1 counts as success. Other replies end the spinners and keep the
                    // current list; a page with nothing shown yet gets the error layout.
                    if (t != null && JSONHelper.getStatus(t.toString()) == 1) {
                        showLayout(ShowLayout.CONTENTLAYOUT);
                        MainDataBean mainDataBean = (MainDataBean) JsonUtil.getMode(t.toString(), MainDataBean.class);
                        // An empty page changes nothing: the list, the cache and the adapter stay
                        // as they were.
                        if (mainDataBean.getList().size() > 0) {
                            indexDbClient.saveModes(mainDataBean.getList());
                            // Newer items go before the accumulated list and older ones after it,
                            // and the whole list is handed to the adapter. They are also saved to
                            // the local cache so the next launch can show them before the network
                            // answers.
                            if (newer) {
                                mTraditionalDataBeans.addAll(0, mainDataBean.getList());
                            } else {
                                mTraditionalDataBeans.addAll(mainDataBean.getList());
                            }
                            setTraditionalAdapter(mTraditionalDataBeans);
                        }
                    } else if (showTraditionLoad) {
                        showLayout(ShowLayout.NETERRORLAYOUT);
                    }
                    super.onSuccess(t);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    pullToRefreshListView.onRefreshComplete();
                    pullToRefreshListView.onLoadMoreComplete();
                    if (showTraditionLoad || (showWaterfallLoad && currentXlistviewPage == 1)) {
                        showLayout(ShowLayout.NETERRORLAYOUT);
                    }
                    super.onFailure(t, errorNo, strMsg);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            // Covers a request that throws before it is sent, with the same rule for the error
            // layout as onFailure.
            if (showTraditionLoad || (showWaterfallLoad && currentXlistviewPage == 1)) {
                showLayout(ShowLayout.NETERRORLAYOUT);
            }
        }
    }

    /**
     * The same list object is passed on each call, so the adapter always receives the full merged
     * list. A null or empty list makes no change to the rows and tells the list view that there is
     * no more data.
     */
    private void setTraditionalAdapter(ArrayList<DataBean> dataBeans) {
        if (liveVideoAdapter == null) {
            liveVideoAdapter = new LiveVideoAdapter(activity);
            pullToRefreshListView.setAdapter(liveVideoAdapter);
        }
        if (dataBeans != null && dataBeans.size() > 0) {
            liveVideoAdapter.setFallBeans(dataBeans);
            liveVideoAdapter.notifyDataSetChanged();
        } else {
            pullToRefreshListView.setHasMore(false, "没有更多数据");
        }
        // Content is now showing, so later failures keep the list instead of covering it with the
        // error layout.
        showTraditionLoad = false;
    }

    @Override
    public void OnRefresh() { // 下拉更新最新数据
        // The flag is cleared so a pull-down keeps the current rows visible instead of the loading
        // layout.
        showTraditionLoad = false;
        loadData("1", liveVideoAdapter.getNewTime(), false);
    }

    @Override
    public void onLoadMore() { // 加载旧数据
        // The page comes back with newer false, so it is appended after the rows already shown.
        loadData("-1", liveVideoAdapter.getOldTime(), false);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
    }

    // 数据、网络加载异常页面点击监听
    @Override
    public void HandErrorClick() {
        super.HandErrorClick();
        // The retry covers the page with the loading layout again and asks for items newer than
        // the adapter's newest time; if that time is null, loadData turns it into a plain
        // first-page request.
        showTraditionLoad = true;
        currentMode = 1;
        currentPulllistviewPage = 1;
        loadData("1", liveVideoAdapter.getNewTime(), false);
    }

    @Override
    public void onDestroy() {
        // Both time bounds in the adapter are cleared before the base class tears the activity
        // down.
        liveVideoAdapter.setNewTime(null);
        liveVideoAdapter.setOldTime(null);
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
