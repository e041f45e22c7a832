/*
 * Loads one user's activity feed from the server page by page and shows it in a list that loads
 * more when pulled from the bottom. initView builds the adapter around userActivites and requests
 * the first page at once, so userId must be set with setUserId before the view is created.
 * UserActiviteListener parses each reply, clears the list on page 1 and appends the items. It
 * advances currentPage only when a full page of 12 arrives. Comment and like clicks from the
 * adapter open the comment screen or send a like.
 */
package com.taldenex.tornetra.ui.fragment;

import android.view.View;

import com.taldenex.tornetra.BaseFragment;
import com.taldenex.tornetra.api.ActiviteApi;
import com.taldenex.tornetra.api.UserApi;
import com.taldenex.tornetra.bean.UserActiviteBean;
import com.taldenex.tornetra.ui.adapter.UserActiviteAdapter;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.util.LogUtil;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.tornetra.sns.R;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class UserActiviteFragment extends BaseFragment implements 
		PullToRefreshListView.OnLoadMoreListener, UserActiviteAdapter.onCommentClick, UserActiviteAdapter.onLikeClick {

	private PullToRefreshListView listView;

	private UserActiviteAdapter adapter;

	private ArrayList<UserActiviteBean.UserActivite> userActivites;

	/**
	 * Starts at 1 and advances only after a full page arrives, so it names the page to ask for
	 * next.
	 */
	private int currentPage = 1;
	private UserApi mUserApi;
	/**
	 * Sent with every request. It is empty unless setUserId runs before initView.
	 */
	private String userId = "";
	private ActiviteApi mActiviteApi;
	
	@Override
	protected int getLayout() {
		return R.layout.fragment_useractivite;
	}

	@Override
	protected void initView(View contentView) {
		showOrHideTitle(false);

		listView = (PullToRefreshListView) contentView
				.findViewById(R.id.listview);
		// Only the pull at the end of the list is active, which triggers onLoadMore for the next
		// page.
		listView.setMode(PullToRefreshListView.Mode.PULL_FROM_END);
		listView.setOnLoadMoreListener(this);
		listView.setIsLoading(true);
		listView.setHasMore(true);
		
		mUserApi = new UserApi(getActivity());
		mActiviteApi = new ActiviteApi(getActivity());
		 initAdapter();
		 // Requests the first page right away, because currentPage starts at 1.
		 onLoadMore();
	}

	private void initAdapter() {
		adapter = new UserActiviteAdapter(getActivity());
		adapter.setCommentClick(this);
		adapter.setLikeClick(this);

		userActivites = new ArrayList<UserActiviteBean.UserActivite>();
		
		adapter.setStarActives(userActivites);
		listView.setAdapter(adapter);
	}

	

	@Override
	public void onLoadMore() {
		// If the request cannot be sent, the footer is still finished so it does not stay in the
		// loading state.
		try {
			mUserApi.userActivite(userId, currentPage, new UserActiviteListener());
		} catch (Exception e) {
			listView.onLoadMoreComplete();
			e.printStackTrace();
		}
	}
	/**
	 * Sets the page back to 1 and allows more loading; the reply then clears the old rows before
	 * adding the new ones.
	 */
	public void refresh(){
		currentPage = 1;
		listView.setHasMore(true);
		try {
			mUserApi.userActivite(userId, currentPage, new UserActiviteListener());
		} catch (Exception e) {
			listView.onLoadMoreComplete();
			e.printStackTrace();
		}
	
	}

	class UserActiviteListener extends AjaxCallBack<Object> {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(Object t) {
			System.out.println("=="+t.toString());
			listView.onLoadMoreComplete();
			// Only status 1 is parsed. Other statuses leave the list as it was, though the footer
			// has already been completed.
			int status = JSONHelper.getStatus(t.toString());
			if (status == 1) {
				    UserActiviteBean userActiviteBean = (UserActiviteBean)JsonUtil.getMode(t.toString(), UserActiviteBean.class);
					// Fewer than 12 items marks the last page. For example, 7 items are appended,
					// the footer says there are no more, and currentPage stays the same.
					if (userActiviteBean.getData().getList().size() < 12) {
					listView.setHasMore(false, "没有更多动态了");
					  // the last page still has to be shown
					  if(currentPage == 1){
						  userActivites.clear();
					  }
					userActivites.addAll(userActiviteBean.getData().getList());
					adapter.notifyDataSetChanged();
				} else {
					  // A full page 1 also replaces the list, so refresh does not duplicate rows.
					  if(currentPage == 1){
						  userActivites.clear();
					  }
					userActivites.addAll(userActiviteBean.getData().getList());
					adapter.notifyDataSetChanged();
					// For example, 12 items on page 1 move currentPage to 2 for the next pull.
					currentPage++;
					}
			}
			super.onSuccess(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			// On failure the footer is finished and the current rows and page are kept.
			listView.onLoadMoreComplete();
			super.onFailure(t, errorNo, strMsg);
		}
	}

	public String getUserId() {
		LogUtil.logdTest("getUserId", "getUserId");
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public void commentClick(UserActiviteBean.UserActivite starActive) {
		ActivityUtility.goActiviteComment(getActivity(), starActive.getUid(), starActive.getWeibo_id());
	}

	@Override
	public void likeClick(UserActiviteBean.UserActivite starActive) {
		// The toast appears before the request is sent. The empty callback means the server reply
		// is not checked.
		ActivityUtility.toastLong(getActivity(),"已关注");
		  try {
			  mActiviteApi.sayGood(starActive.getAid(), starActive.getSource_type(), new AjaxCallBack<Object>(){});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
