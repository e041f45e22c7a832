/*
 * Searches entertainment accounts by keyword and lets the user follow or unfollow each result.
 * Submitting resets the page to 1 and empties the results, then loadData sends the keyword,
 * is_concern, the page and the page size. Each status-1 reply appends rows to yulehaos, the same
 * list the adapter holds, and advances currentPage. Reaching the end of the list calls loadData
 * again for the next page. removeClick is the adapter's row callback: it requires a login, removes
 * the row at once and puts it back if the request fails.
 */
package com.taldenex.tornetra.ui.home.activity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.YulehaoApi;
import com.taldenex.tornetra.bean.YulehaoUserBean;
import com.taldenex.tornetra.bean.YulehaoUserBeanJson;
import com.taldenex.tornetra.db.DataDbClient;
import com.taldenex.tornetra.ui.home.adapter.YulehaoListAdapter;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.GlobalParams;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.widget.BoundEditText;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 搜索娱乐号界面
 */
public class SearchYulehaoActivity extends SwipeBackActivity implements PullToRefreshListView.OnLoadMoreListener, YulehaoListAdapter.OnRemoveYulehaoClick{

	private TextView submit;
	private BoundEditText contentEt;
	private PullToRefreshListView listView;
	
	/**
	 * Sent with every search. "1" marks a search started from the followed list, and the adapter's
	 * follow flag is its negation. If the intent has no "isFollowed" extra, getStringExtra returns
	 * null and replaces the "0" default.
	 */
	private String is_concern = "0";
	/**
	 * Next page to request. It advances only on a status-1 reply, so a failed load-more asks for
	 * the same page again.
	 */
	private int currentPage = 1;
	private Activity activity;
	private DataDbClient dataDbClient;
	private YulehaoApi yulehaoApi;
	private List<YulehaoUserBean> yulehaos;
	private YulehaoListAdapter adapter;

	@Override
	protected int getLayout() {
		return R.layout.activity_searchstar;
	}

	@Override
	protected void initView() {
		activity=this;
		if(getIntent()!=null){
			is_concern = getIntent().getStringExtra("isFollowed");
		}
		showOrHideTitle(false);
		submit=(TextView) findViewById(R.id.submit);
		contentEt=(BoundEditText) findViewById(R.id.keyword);
		contentEt.setHint("搜索娱乐号");
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// Only pulling from the end is enabled, so the list offers load-more but no pull-down
		// refresh.
		listView.setMode(PullToRefreshListView.Mode.PULL_FROM_END);
		listView.setOnLoadMoreListener(this);
		dataDbClient = new DataDbClient(this);
	
		submit.setOnClickListener(this);
		yulehaoApi = new YulehaoApi(this);
		// The same list instance is given to the adapter, so appending to yulehaos and notifying
		// is enough to show new rows.
		if(yulehaos == null){
			yulehaos = new ArrayList<YulehaoUserBean>();
		}
		if(adapter == null){
			adapter = new YulehaoListAdapter(this);
			// 从未关注的列表来搜，结果可以关注
			adapter.setIsfollow(!"1".equals(is_concern));
			adapter.setYulehaoList(yulehaos);
			adapter.setOnRemoveYulehaoClick(this);
			listView.setAdapter(adapter);
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.submit:
			// An empty keyword shows a toast and sends no request.
			if (TextUtils.isEmpty(contentEt.getText().toString())) {
				ActivityUtility.toastLong(this, "请输入关键字");
			} else {
				currentPage = 1;
				yulehaos.clear();
				adapter.notifyDataSetChanged();
				listView.setIsLoading(true);
				// Re-enables load-more in case an earlier search had reached the end.
				listView.setHasMore(true);
				loadData();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(contentEt.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				super.onClick(view);
			}
			break;
		default:
			super.onClick(view);
		}
	}
	
	private void loadData() {
		try {
			// The keyword is read from the field on every call, so load-more uses whatever text is
			// in the field at that moment.
			yulehaoApi.searchYulehaoList(contentEt.getText().toString(), is_concern,currentPage, GlobalParams.pagesize, new AjaxCallBack<Object>() {
				/** 开始加载 */
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(Object t) {
					listView.onLoadMoreComplete();
					System.out.println("======="+t);
					if (t != null
							&& JSONHelper.getStatus(t.toString()) == 1) {
						YulehaoUserBeanJson yulehaoUserBeanJson = (YulehaoUserBeanJson) JsonUtil.getMode(t.toString(), YulehaoUserBeanJson.class);
						if (yulehaoUserBeanJson != null && yulehaoUserBeanJson.getData() != null) {
							// For example, a first search returning 20 rows shows 20 rows and sets
							// currentPage to 2.
							yulehaos.addAll(yulehaoUserBeanJson.getData());
						}
						adapter.setYulehaoList(yulehaos);
						adapter.notifyDataSetChanged();
						currentPage++;
					}else{
						// A null reply or a status other than 1 ends paging. The message depends
						// on whether any rows are already shown.
						if(adapter!=null && adapter.getCount()>0){
							listView.setHasMore(false,"没有更多数据");
						}else{
							listView.setHasMore(false,"没有数据");
						}
					}
					super.onSuccess(t);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					listView.onLoadMoreComplete();
					super.onFailure(t, errorNo, strMsg);
				}

			});
		} catch (Exception e) {
			ActivityUtility.toastLong(this, "连接服务器失败,请重试");
			e.printStackTrace();
		}
	}
	
	@Override
	public void onLoadMore() {
		loadData();
	}
	@Override
	public void removeClick(final YulehaoUserBean yulehaoUserBean,boolean isfollow) {
		// Without a login, only the login screen is opened and no request is sent.
		if(!TornetraApp.getInstance().isLogin()){
			ActivityUtility.goPhoneLogin(this, null);
		}else{
			if(yulehaoUserBean!=null){
				try {
					yulehaoApi.followOrCancelYulehao(isfollow, yulehaoUserBean.getUserid(),new AjaxCallBack<Object>(){
						@Override
						public void onStart() {
							// The row is removed before the request finishes. It comes back in
							// onFailure or when the response status is not 1.
							adapter.remove(yulehaoUserBean);
							super.onStart();
						}
						@Override
						public void onSuccess(Object t) {
							if(JSONHelper.getStatus(t.toString()) == 1){
								ActivityUtility.toastLong(activity,
										"关注成功");
								adapter.notifyDataSetChanged();
							}else{
								// The row removed in onStart is added back through adapter.add and
								// a failure toast is shown.
								adapter.add(yulehaoUserBean);
								adapter.notifyDataSetChanged();
								ActivityUtility.toastLong(activity, "关注失败");
							}
							super.onSuccess(t);
						}
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							adapter.add(yulehaoUserBean);
							adapter.notifyDataSetChanged();
							ActivityUtility.toastLong(activity, "关注失败");
							super.onFailure(t, errorNo, strMsg);
						} 
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	public void clearNumClick(YulehaoUserBean yulehao) {
		
	}
}
