/*
 * Runs a keyword search over content, with a type filter from a radio group, and shows paged
 * results in one of two lists chosen once from the app's waterfall setting. Tapping the search
 * button reveals the input bar; an editor action on the keyword field starts a fresh search, and
 * pull or scroll gestures on the visible list ask for further pages. Every request goes through
 * request(), and its SearchListener appends each returned page to dataBeanLists, hands the whole
 * list to the matching adapter and advances currentPage. type, searchKey, currentPage and isList
 * are shared state read by each request, so the filter and keyword set before a search carry into
 * its later pages.
 */
package com.taldenex.tornetra.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.SearchApi;
import com.taldenex.tornetra.bean.DataBean;
import com.taldenex.tornetra.bean.MainDataBean;
import com.taldenex.tornetra.ui.home.adapter.IndexTraditionalAdapter;
import com.taldenex.tornetra.ui.home.adapter.IndexWaterfallAdapter;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.taldenex.tornetra.widget.xlistview.XListView;
import com.tornetra.sns.R;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class SearchActivity extends com.taldenex.tornetra.SwipeBackActivity implements
        RadioGroup.OnCheckedChangeListener,
        XListView.IXListViewListener, PullToRefreshListView.OnLoadMoreListener,
        TextView.OnEditorActionListener {
    private View searchLayout, search;
    private RadioGroup typeGroup;
    private EditText keyword;
    private TextView cancel;
    private XListView xListView;
    /**
     * 0 when the app is in waterfall mode, which shows xListView, and 1 otherwise, which shows
     * pullToRefreshListView; the same value is also sent with every request as a string.
     */
    private int isList;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Results gathered across the pages of the current search; each page is appended and the full
     * list is passed on, so an adapter receives everything loaded so far.
     */
    private ArrayList<DataBean> dataBeanLists;
    private String type = "all";
    /**
     * Next page to ask for: set to 1 by a new search or a refresh, and raised by one each time a
     * non-empty page is shown.
     */
    private int currentPage = 1;
    /**
     * Trimmed keyword captured when a search is submitted; later pages reuse it even if the field
     * text changes.
     */
    private String searchKey = "";
    private IndexWaterfallAdapter mWaterfallAdapter;
    private IndexTraditionalAdapter mTraditionalAdapter;
    private SearchApi mSearchApi;

    @Override
    protected int getLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        search = findViewById(R.id.search);
        searchLayout = findViewById(R.id.searchlayout);
        keyword = (EditText) findViewById(R.id.keyword);
        cancel = (TextView) findViewById(R.id.submit);
        typeGroup = (RadioGroup) findViewById(R.id.type);
        xListView = (XListView) findViewById(R.id.xlistview);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        // Only the bottom pull is enabled, so this list pulls only to load further pages.
        pullToRefreshListView.setMode(PullToRefreshListView.Mode.PULL_FROM_END);

        search.setOnClickListener(this);
        cancel.setOnClickListener(this);

        search.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);

        typeGroup.setOnCheckedChangeListener(this);

        keyword.setOnEditorActionListener(this);

        xListView.setXListViewListener(this);
        pullToRefreshListView.setOnLoadMoreListener(this);


        getMidText().setText("搜索");

        showOrHideTitle(true);

        isList = TornetraApp.getInstance().isWaterfall() ? 0 : 1;

        dataBeanLists = new ArrayList<DataBean>();
        if (isList == 0) {
            xListView.setVisibility(View.VISIBLE);
            pullToRefreshListView.setVisibility(View.GONE);
        } else {
            xListView.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.VISIBLE);
        }
        mSearchApi = new SearchApi(SearchActivity.this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The submit view acts as a cancel: it empties the keyword, restores the title and
            // search button and closes the keyboard, while results already shown stay in the list.
            case R.id.submit:
                keyword.setText("");
                keyword.clearFocus();
                showOrHideTitle(true);
                searchLayout.setVisibility(View.GONE);
                search.setVisibility(View.VISIBLE);
                ActivityUtility.closeSoftInput(this, keyword);
                break;
            case R.id.search:
                showOrHideTitle(false);
                searchLayout.setVisibility(View.VISIBLE);
                search.setVisibility(View.GONE);
                keyword.requestFocus();
                ActivityUtility.openSoftInput(this);
                break;
        }
        // Called after the switch so the base class still handles ids not matched here.
        super.onClick(v);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // Only records the filter and sends no request, so a new type applies from the next
        // submitted search; ids not listed keep the previous value.
        switch (checkId) {
            case R.id.type_all:
                type = "all";
                break;
            case R.id.type_ent:
                type = "ent";
                break;
            case R.id.type_film:
                type = "film";
                break;
            case R.id.type_show:
                type = "show";
                break;
        }
    }

    private void request() {
        try {
            // Page size is fixed at 12, and the page sent is currentPage, which only the adapter
            // setters advance.
            mSearchApi.searchAbout(searchKey, "",
                    "",
                    String.valueOf(isList),
                    type,
                    12,
                    currentPage,
                    new SearchListener());
        } catch (Exception e) {
            // A call that throws before any callback clears the same loading states as onFailure,
            // so neither list stays in its loading footer.
            xListView.stopLoadMore();
            xListView.stopRefresh();
            pullToRefreshListView.onLoadMoreComplete();
            dismissDialog();
            e.printStackTrace();
        }
    }

    private void setWaterFallAdapter(ArrayList<DataBean> waterFallBeans) {
        if (mWaterfallAdapter == null) {
            mWaterfallAdapter = new IndexWaterfallAdapter(this);
            xListView.setAdapter(mWaterfallAdapter);
        }
        mWaterfallAdapter.setFallBeans(waterFallBeans);
        mWaterfallAdapter.notifyDataSetChanged();
        // Advancing only after a page is shown means a failed or empty response does not skip a
        // page.
        currentPage++;
    }

    private void setTraditionalAdapter(ArrayList<DataBean> dataBeans) {
        if (mTraditionalAdapter == null) {
            mTraditionalAdapter = new IndexTraditionalAdapter(this);
            pullToRefreshListView.setAdapter(mTraditionalAdapter);
        }
        mTraditionalAdapter.setDataBeans(dataBeans);
        mTraditionalAdapter.notifyDataSetChanged();
        currentPage++;
    }

    @Override
    public void onLoadMore() {
        //pullToRefreshListView上啦加载更多
        request();
    }

    @Override
    public void OnXlistRefresh() {
        // Resetting before the request makes the first page replace the old results instead of
        // extending them.
        currentPage = 1;
        dataBeanLists.clear();
        request();
    }

    @Override
    public void onXlistLoadMore() {
        request();
    }

    class SearchListener extends AjaxCallBack<Object> {

        @Override
        public void onSuccess(Object t) {
            xListView.stopLoadMore();
            xListView.stopRefresh();
            pullToRefreshListView.onLoadMoreComplete();
            dismissDialog();
            // A status other than 1, or a body without data, changes nothing beyond the loading
            // states cleared above.
            if (JSONHelper.getStatus(t.toString()) == 1) {
                if (JSONHelper.hasData(t.toString())) {
                    MainDataBean mainDataBean = JsonUtil
                            .getMode(t.toString(),
                                    MainDataBean.class);
                    // An empty page ends paging on the traditional list; currentPage and the
                    // adapters are left as they are.
                    if (mainDataBean.getList().size() == 0) {
                        pullToRefreshListView.setHasMore(false, "没有数据");
                    } else {
                        dataBeanLists.addAll(mainDataBean.getList());
                        // isList picks the target, e.g. 1 sends the list to setTraditionalAdapter
                        // on pullToRefreshListView, 0 to setWaterFallAdapter on xListView.
                        if (isList == 1) {
                            setTraditionalAdapter(dataBeanLists);
                        } else {
                            setWaterFallAdapter(dataBeanLists);
                        }
                    }
                }
            }
            super.onSuccess(t);
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            xListView.stopLoadMore();
            xListView.stopRefresh();
            pullToRefreshListView.onLoadMoreComplete();
            dismissDialog();
            super.onFailure(t, errorNo, strMsg);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only these two action ids start a search; any other returns false so the default editor
        // handling still runs.
        if (actionId == 6 || actionId == 5) {
            ActivityUtility.closeSoftInput(this, keyword);
            searchKey = keyword.getText().toString().trim();
            showDialog("搜索中,请稍候");
            // Page and list are reset before request() so the new keyword's first page does not
            // land after old results.
            currentPage = 1;
            dataBeanLists.clear();
            // 上一次搜索翻到底后，新的搜索还能翻页
            pullToRefreshListView.setHasMore(true);
            request();
            // An analytics event is logged per filter type after the request is sent, each type
            // with its own event id.
            if ("all".toString().equals(type)) {
                TornetraApp.getInstance().onEvent(this, "sousuo_1");
            }
            if ("ent".toString().equals(type)) {
                TornetraApp.getInstance().onEvent(this, "sousuo_4");
            }
            if ("film".toString().equals(type)) {
                TornetraApp.getInstance().onEvent(this, "sousuo_2");
            }
            if ("show".toString().equals(type)) {
                TornetraApp.getInstance().onEvent(this, "sousuo_3");
            }
            handled = true;
        }
        return handled;
    }
}
