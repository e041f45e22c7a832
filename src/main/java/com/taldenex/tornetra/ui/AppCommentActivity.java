/*
 * Shows a paged list of app comments in a list that only loads more from the bottom. initView
 * gives the adapter the same appComments list that the callbacks fill, then requests the first
 * page. Each onLoadMore asks AppApi for currentPage, and appListener appends the returned items,
 * refreshes the adapter and moves currentPage forward. A page shorter than ten items, or a
 * successful reply with no data or list, turns off further loading.
 */
package com.taldenex.tornetra.ui;

import android.view.View;
import android.widget.AdapterView;

import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.api.AppApi;
import com.taldenex.tornetra.bean.AppComment;
import com.taldenex.tornetra.bean.AppCommentMain;
import com.taldenex.tornetra.ui.adapter.AppCommentAdapter;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class AppCommentActivity extends SwipeBackActivity implements
		PullToRefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener {

	private PullToRefreshListView listView;

	private AppApi mAppApi;
	private AppCommentAdapter appCommentAdapter;
	private List<AppComment> appComments;
	/**
	 * Pages start at 1. onStart shows a blocking dialog only for this first page. onSuccess
	 * increments the counter after each page it appends, so a failed request leaves it unchanged
	 * and the next load asks for the same page again.
	 */
	private int currentPage = 1;

	@Override
	protected int getLayout() {
		return R.layout.activity_appcomment;
	}

	@Override
	protected void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// PULL_FROM_END limits the gesture to loading more at the bottom, which matches the
		// append-only paging below.
		listView.setMode(PullToRefreshListView.Mode.PULL_FROM_END);
		appCommentAdapter = new AppCommentAdapter(this);
		appComments = new ArrayList<AppComment>();
		// The adapter holds the same list that onSuccess appends to, so notifyDataSetChanged is
		// enough to show new rows.
		appCommentAdapter.setAppComments(appComments);
		listView.setAdapter(appCommentAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnLoadMoreListener(this);
		mAppApi = new AppApi(this);
		getMidText().setText(getResources().getString(R.string.app));
		onLoadMore();
	}

	@Override
	public void onLoadMore() {
		try {
			mAppApi.appList(currentPage, new appListener());
		} catch (Exception e) {
			// If appList throws, the dialog and the load-more state are reset here so the list
			// does not stay stuck loading.
			dismissDialog();
			listView.onLoadMoreComplete();
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	class appListener extends AjaxCallBack<Object> {

		@Override
		public void onStart() {
			if (currentPage == 1) {
				showDialog("");
			}
			super.onStart();
		}

		@Override
		public void onSuccess(Object t) {
			dismissDialog();
			listView.onLoadMoreComplete();
			// Status 1 means success. A null body or any other status ends the load without
			// touching the list or the page counter.
			if (t != null && JSONHelper.getStatus(t.toString()) == 1) {
				if (JSONHelper.hasData(t.toString()) && JSONHelper.haslist(t.toString())) {
					AppCommentMain appCommentMainBean = (AppCommentMain) JsonUtil.getMode(
							t.toString(), AppCommentMain.class);
					
					// For example, a page of 7 items is below 10, so loading stops and the footer
					// shows its message. A page of exactly 10 keeps loading enabled, and the next
					// pull asks for the following page.
					if(appCommentMainBean.getData().getList().size() < 10){
						listView.setHasMore(false,"没有更多应用了");
					}
					appComments.addAll(appCommentMainBean.getData().getList());
					appCommentAdapter.notifyDataSetChanged();
					currentPage ++;
				}else{
					listView.setHasMore(false);
				}
			}
			super.onSuccess(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissDialog();
			listView.onLoadMoreComplete();
			super.onFailure(t, errorNo, strMsg);
		}

	}

}
