/*
 * Lists the comments of one item, identified by the aid and type intent extras, in a
 * pull-to-refresh list that loads pages from ActiviteApi. Each load requests currentPage.
 * CommentListener clears the list when that page is 1, appends the results, and advances
 * currentPage after every response with status 1. Pulling to refresh resets the page to 1, and
 * onCreate starts the first load.
 */
package com.taldenex.tornetra.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.api.ActiviteApi;
import com.taldenex.tornetra.bean.CommentJsonMainBean;
import com.taldenex.tornetra.bean.WeiboBean;
import com.taldenex.tornetra.ui.adapter.MoreCommentAdapter;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.tornetra.sns.R;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/***
 * 更多评论
 */
public class MoreCommentActivity extends SwipeBackActivity implements PullToRefreshListView.OnLoadMoreAndRreshListener {
	private PullToRefreshListView listView;
	private ActiviteApi mActiviteApi;
	private String type,aid,title;
	private int currentPage=1;
	private MoreCommentAdapter adapter;
	private ArrayList<WeiboBean> weiboBeans;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initAdapter uses listView, so it must run after initView has assigned it.
		initAdapter();
		if (getIntent()!=null) {
			type=getIntent().getStringExtra("type");
			aid=getIntent().getStringExtra("aid");
			title=getIntent().getStringExtra("title");
		}
		if (title!=null&&!TextUtils.isEmpty(title)) {
			int  legth=title.length();
			// Titles longer than 7 characters are cut to their first 7 and given a suffix. For
			// example, a 10-character title becomes its first 7 characters + "..." + "评论". Shorter
			// titles are shown unchanged.
			if (legth>7) {
				title=title.substring(0,7)+"..."+"评论";
			}
			getMidText().setEms(12);
			getMidText().setText(title);
		}
		onLoadMore();
	}
	
	@Override
	protected int getLayout() {
		return R.layout.activity_morecomment;
	}

	@Override
	protected void initView() {
		listView=(PullToRefreshListView)findViewById(R.id.listview);
		listView.setOnLoadMoreAndRreshListener(this);
		mActiviteApi=new ActiviteApi(this);
	}
	private  void initAdapter(){
		if (adapter==null) {
			adapter=new MoreCommentAdapter(this);
		}
		if (weiboBeans==null) {
			weiboBeans=new ArrayList<WeiboBean>();
		}
		adapter.setWeiboBeans(weiboBeans);
		listView.setAdapter(adapter);
		listView.setIsLoading(true);
		listView.setHasMore(true);
	}

	@Override
	public void onLoadMore() {
		try {
			mActiviteApi.commentList(aid, type,currentPage, new CommentListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnRefresh() {
		currentPage=1;
		listView.setHasMore(true);
		onLoadMore();
	}
	
	
	class CommentListener extends AjaxCallBack<Object>{
		@Override
		public void onStart() {
			super.onStart();
		}
		@Override
		public void onSuccess(Object t) {
			// Both completion calls run whichever gesture started the request, because the
			// listener does not know whether it came from a load-more or a refresh.
			listView.onLoadMoreComplete();
			listView.onRefreshComplete();
			if (JSONHelper.getStatus(t.toString())==1) {
				// Page 1 replaces what is shown, so a refresh discards older comments before the
				// new ones are appended.
				if(currentPage==1){
					weiboBeans.clear();
					adapter.notifyDataSetChanged();
				}
				CommentJsonMainBean commentJsonMainBean=(CommentJsonMainBean) JsonUtil.getMode(t.toString(), CommentJsonMainBean.class);
				// An empty page marks the end of the list, but currentPage is still incremented
				// below.
				if(commentJsonMainBean.getData().getList().size()==0){
					listView.setHasMore(false,"没有更多评论了");
				}else {
					weiboBeans.addAll(commentJsonMainBean.getData().getList());
					adapter.notifyDataSetChanged();
				}
				currentPage++;
			}
			super.onSuccess(t);
		}
		
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			listView.onLoadMoreComplete();
			listView.onRefreshComplete();
			super.onFailure(t, errorNo, strMsg);
		}
	}
	
	
	
	
	
}
