/*
 * Shows a paged pull-to-refresh list of friend activity. initView builds the adapter over one list
 * and starts the first load. onLoadMore asks for currentPage and refresh resets it to 1; both hand
 * results to UserActiviteListener, which fills that list and advances the page. isLoad is true
 * from a request's start to its end, so changeData skips while one is pending. Comment taps on a
 * row open the comment screen, and like taps send a like.
 */
package com.taldenex.tornetra.ui.home.fragment;

import android.view.View;

import com.taldenex.tornetra.BaseFragment;
import com.taldenex.tornetra.api.ActiviteApi;
import com.taldenex.tornetra.api.UserApi;
import com.taldenex.tornetra.bean.UserActiviteBean;
import com.taldenex.tornetra.bean.UserActiviteBean.UserActivite;
import com.taldenex.tornetra.ui.adapter.UserActiviteAdapter;
import com.taldenex.tornetra.ui.adapter.UserActiviteAdapter.onCommentClick;
import com.taldenex.tornetra.ui.adapter.UserActiviteAdapter.onLikeClick;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView.OnLoadMoreAndRreshListener;
import com.tornetra.sns.R;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class FriendActiviteFragment extends BaseFragment implements OnLoadMoreAndRreshListener, onCommentClick,
		onLikeClick {
	private PullToRefreshListView listView;
	private UserActiviteAdapter adapter;
	private int currentPage = 1;
	private ArrayList<UserActivite> userActivites;
	private UserApi mUserApi;
	private ActiviteApi mActiviteApi;
	private boolean isLoad = false;

	@Override
	protected int getLayout() {
		return R.layout.fragment_friendactivite;
	}

	public UserActiviteAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(UserActiviteAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected void initView(View contentView) {
		// 隐藏标题
		showOrHideTitle(false);
		listView = (PullToRefreshListView) contentView.findViewById(R.id.listview);
		listView.setOnLoadMoreAndRreshListener(this);
		// Sets the loading state here because the first load is started directly below rather than
		// by a pull.
		listView.setIsLoading(true);
		listView.setHasMore(true);

		mUserApi = new UserApi(getActivity());
		mActiviteApi = new ActiviteApi(getActivity());
		
		initAdapter();
		onLoadMore();
	}

	private void initAdapter() {
		adapter = new UserActiviteAdapter(getActivity());
		// The callback clears and adds to this same list object and then notifies the adapter.
		userActivites = new ArrayList<UserActivite>();
		adapter.setStarActives(userActivites);
		listView.setAdapter(adapter);
		adapter.setCommentClick(this);
		adapter.setLikeClick(this);
	}

	@Override
	public void onLoadMore() {
		try {
			// Only errors raised while starting the request land here; network failures arrive in
			// onFailure. Either path stops the load-more indicator so the list does not stay
			// stuck.
			mUserApi.friendActivite(currentPage, new UserActiviteListener());
		} catch (Exception e) {
			listView.onLoadMoreComplete();
			e.printStackTrace();
		}
	}

	public void refresh() {
		// Page 1 makes the callback clear the old rows before adding the new ones.
		currentPage = 1;
		try {
			mUserApi.friendActivite(currentPage, new UserActiviteListener());
		} catch (Exception e) {
			listView.onLoadMoreComplete();
			e.printStackTrace();
		}
	}

	@Override
	public void OnRefresh() {
		refresh();
	}

	class UserActiviteListener extends AjaxCallBack<Object> {
		@Override
		public void onStart() {
			isLoad = true;
			super.onStart();
		}

		@Override
		public void onSuccess(Object t) {
			isLoad = false;
			listView.onRefreshComplete();
			listView.onLoadMoreComplete();
			int status = JSONHelper.getStatus(t.toString());
			// Any status other than 1 leaves the list as it is; the indicators were already
			// stopped above.
			if (status == 1) {
				UserActiviteBean userActiviteBean = (UserActiviteBean) JsonUtil.getMode(t.toString(),
						UserActiviteBean.class);
				// An empty page ends paging with a message and does not advance currentPage.
				if (userActiviteBean.getData().getList().size() == 0) {
					listView.setHasMore(false, "没有更多动态");
				} else {
					// Example: a refresh requests page 1, the list is cleared, the new rows are
					// added and currentPage becomes 2, so the next load-more requests page 2.
					if (currentPage == 1) {
						userActivites.clear();
					}
					userActivites.addAll(userActiviteBean.getData().getList());
					adapter.notifyDataSetChanged();
					currentPage++;
				}
			}
			super.onSuccess(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			isLoad = false;
			listView.onRefreshComplete();
			listView.onLoadMoreComplete();
			super.onFailure(t, errorNo, strMsg);
		}
	}

	public void changeData(boolean byRefresh) {
		if (isLoad) {
			return;
		}
		// Reloads only when the list is still empty; byRefresh chooses between a page reset and
		// the current page.
		if (adapter == null || adapter.getCount() <= 0) {
			if (byRefresh) {
				refresh();
			} else {
				onLoadMore();
			}
		}
	}

	@Override
	public void commentClick(UserActivite starActive) {
		ActivityUtility.goActiviteComment(getActivity(), starActive.getUid(), starActive.getWeibo_id());
	}

	@Override
	public void likeClick(UserActivite starActive) {
		// The toast appears before the request is sent, and the empty callback ignores the
		// response.
		ActivityUtility.toastLong(getActivity(), "已喜欢");
		try {
			mActiviteApi.sayGood(starActive.getAid(),starActive.getSource_type(), new AjaxCallBack<Object>() {
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
