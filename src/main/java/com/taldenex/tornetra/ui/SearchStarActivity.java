/*
 * Searches stars by keyword and lets the user follow one from the results by storing it in a local
 * database. Submitting the keyword resets paging and calls loadData(), which appends each returned
 * page to stars, the list shared with FollowStarAdapter, and advances currentPage; pulling from
 * the bottom loads the next page through the same method. The adapter's callback, removeClick,
 * saves the chosen star unless one with the same name is already stored, drops it from the adapter
 * and rebuilds GlobalParams.starnames from the stored stars.
 */
package com.taldenex.tornetra.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.taldenex.tornetra.BaseActivity;
import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.api.StarApi;
import com.taldenex.tornetra.bean.StarBean;
import com.taldenex.tornetra.bean.StarBeanJson;
import com.taldenex.tornetra.db.DataDbClient;
import com.taldenex.tornetra.ui.adapter.FollowStarAdapter;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.GlobalParams;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.util.StrUtils;
import com.taldenex.tornetra.widget.BoundEditText;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class SearchStarActivity extends SwipeBackActivity implements
        PullToRefreshListView.OnLoadMoreListener, FollowStarAdapter.onRemoveStarClick {

    private Activity activity;
    private BoundEditText contentEt;
    private TextView submit;
    private PullToRefreshListView listView;
    /**
     * Accumulated results of the current search; the same list is handed to the adapter.
     */
    private ArrayList<StarBean> stars;
    private FollowStarAdapter adapter;
    /**
     * Next page to request: reset to 1 on submit and raised only when a page with status 1
     * arrives.
     */
    private int currentPage = 1;
    private DataDbClient dataDbClient;
    private StarApi mStarApi;

    @Override
    protected int getLayout() {
        return R.layout.activity_searchstar;
    }

    @Override
    protected void initView() {
        activity = this;
        showOrHideTitle(false);
        submit = (TextView) findViewById(R.id.submit);
        contentEt = (BoundEditText) findViewById(R.id.keyword);
        contentEt.setHint("搜索明星");
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView.setMode(PullToRefreshListView.Mode.PULL_FROM_END);
        listView.setOnLoadMoreListener(this);
        dataDbClient = new DataDbClient(this);
        submit.setOnClickListener(this);
        mStarApi = new StarApi(this);
        // The null checks create the list and adapter only once; setHasMore(true) leaves load-more
        // enabled before the first search.
        if (stars == null)
            stars = new ArrayList<StarBean>();
        if (adapter == null) {
            adapter = new FollowStarAdapter(this);
            adapter.setStars(stars);
            adapter.setRemoveStarClick(this);
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        listView.setIsLoading(false);
        listView.setHasMore(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // The raw text is checked, so only an entirely empty field is rejected, and the
                // keyword is not trimmed before it is sent.
                if (TextUtils.isEmpty(contentEt.getText().toString())) {
                    ActivityUtility.toastLong(this, "请输入关键字");
                    return;
                } else {
                    // Clearing and notifying before loadData() removes old results at once, and
                    // setHasMore(true) re-enables paging after an earlier search reached its end.
                    currentPage = 1;
                    stars.clear();
                    adapter.notifyDataSetChanged();
                    listView.setHasMore(true);
                    loadData();
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(contentEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            default:
                break;
        }
        super.onClick(v);
    }

    private void loadData() {
        try {
            // The keyword is read from the field on every call, so a load-more uses whatever text
            // the field holds at that moment; the page size comes from GlobalParams.pagesize.
            mStarApi.searchStarList(contentEt.getText().toString(), currentPage, GlobalParams.pagesize, new AjaxCallBack<Object>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(Object t) {
                    listView.onLoadMoreComplete();
                    showLayout(BaseActivity.ShowLayout.CONTENTLAYOUT);
                    System.out.println("搜索的明星数据集==" + t.toString());
                    // Status 1 appends the page and advances currentPage; any other status stops
                    // paging, with a message chosen by whether earlier pages were shown.
                    if (t != null && JSONHelper.getStatus(t.toString()) == 1) {
                        StarBeanJson starBeanJson = JsonUtil.getMode(
                                t.toString(), StarBeanJson.class);
                        stars.addAll(starBeanJson.getList());
                        adapter.setStars(stars);
                        adapter.notifyDataSetChanged();
                        currentPage++;
                    } else {
                        if (stars.size() > 0) {
                            listView.setHasMore(false, "没有相关数据了");
                        } else {
                            listView.setHasMore(false, "没有数据");
                        }
                        System.out.println("没有数量.....");
                    }

                    super.onSuccess(t);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // Failure only ends the loading footer; currentPage is unchanged, so the next
                    // pull asks for the same page again.
                    listView.onLoadMoreComplete();
                    super.onFailure(t, errorNo, strMsg);
                }
            });
        } catch (Exception e) {
            // If the call throws before any callback, only a toast is shown.
            ActivityUtility.toastLong(this, "连接服务器失败,请重试");
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    public void removeClick(final StarBean starBean) {
        if (starBean != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // quotes in the name are doubled so they stay inside the SQL literal
                            StarBean sb = dataDbClient.findById(StarBean.class, "star_name='"
                                    + String.valueOf(starBean.getStar_name()).replace("'", "''") + "'");
                            // A stored match means the star is already followed, so nothing is
                            // saved or removed.
                            if (sb != null) {
                                Toast.makeText(activity, "已追星,不用追了", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (dataDbClient.saveModel(starBean)) {
                                Toast.makeText(activity, "追星操作成功!", Toast.LENGTH_SHORT).show();
                                if (adapter != null) {
                                    adapter.remove(starBean);
                                    adapter.notifyDataSetChanged();
                                }
                                adapter.notifyDataSetChanged();
                                // starnames is rebuilt from every stored star rather than patched,
                                // so it matches the whole table after this save.
                                List<StarBean> result = dataDbClient.findAll(StarBean.class);
                                GlobalParams.starnames = StrUtils.getStarnames(result);
                            } else {
                                // On a failed save the stored stars are left as they are, and
                                // starnames is not rebuilt.
                                Toast.makeText(activity, "追星操作失败!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                }
            }).start();
        }
    }
}
