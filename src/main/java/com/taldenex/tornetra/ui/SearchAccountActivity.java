/*
 * Searches accounts by keyword, one page at a time, and lets the user send a friend request from a
 * result row. The keyword comes from the starting intent and is searched at once in initView. The
 * submit button restarts at page 1, and pulling at the end of the list loads the next page.
 * SearchAccountListener clears the list on page 1 and advances currengPage only after a page with
 * status 1, data and a list, so a failed page is requested again on the next load.
 */
package com.taldenex.tornetra.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.api.FriendApi;
import com.taldenex.tornetra.bean.Account;
import com.taldenex.tornetra.bean.AccountMain;
import com.taldenex.tornetra.ui.adapter.AccountAdapter;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.widget.BoundEditText;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.tornetra.sns.R;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class SearchAccountActivity extends SwipeBackActivity implements
		PullToRefreshListView.OnLoadMoreListener, AccountAdapter.AccountClickListener {

	private BoundEditText keyword;

	private TextView submit;

	private PullToRefreshListView listView;

	private FriendApi mFriendApi;

	/**
	 * Next page to request: it starts at 1, submit resets it, and each successful page increments
	 * it.
	 */
	private int currengPage = 1;

	private ArrayList<Account> accounts;

	private AccountAdapter adapter;

	@Override
	protected int getLayout() {
		return R.layout.activity_searchaccount;
	}

	@Override
	protected void initView() {
		getMidText().setText(R.string.searchaccount);
		keyword = (BoundEditText) findViewById(R.id.keyword);
		submit = (TextView) findViewById(R.id.submit);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// Only pulling from the end triggers loading, which is used for paging rather than
		// refreshing.
		listView.setMode(PullToRefreshListView.Mode.PULL_FROM_END);
		listView.setOnLoadMoreListener(this);
		submit.setOnClickListener(this);
		// The first search uses the passed keyword untrimmed, while submit sends trimmed text.
		if (getIntent() != null) {
			searchTxt = getIntent().getStringExtra("keyword");
			keyword.setText(searchTxt);
		}
		accounts = new ArrayList<Account>();
		adapter = new AccountAdapter(this);
		adapter.setOnAccountClickListener(this);
		adapter.setAccounts(accounts);
		listView.setAdapter(adapter);
		mFriendApi = new FriendApi(this);
		loadData();
	}

	private void loadData() {
		mFriendApi.searchFriendByKeyword(searchTxt, currengPage,
				new SearchAccountListener());
	}

	private String searchTxt;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.submit:
			// The emptiness check uses the untrimmed text, so whitespace-only input passes and is
			// then searched as an empty string.
			if (TextUtils.isEmpty(keyword.getText().toString())) {
				ActivityUtility.toastLong(SearchAccountActivity.this,
						"请输入搜索关键字");
			} else {
				currengPage = 1;
				searchTxt = keyword.getText().toString().trim();
				loadData();
			}
			break;
		}
		super.onClick(view);
	}

	@Override
	public void onLoadMore() {
		loadData();
	}

	class SearchAccountListener extends AjaxCallBack<Object> {

		@Override
		public void onStart() {
			// Page 1 clears earlier results, so a new search replaces the list instead of
			// appending to it.
			if (currengPage == 1) {
				showDialog("");
				accounts.clear();
			}
			super.onStart();
		}

		@Override
		public void onSuccess(Object t) {
			dismissDialog();
			listView.onLoadMoreComplete();
			if (t != null) {
				if (JSONHelper.getStatus(t.toString()) == 1
						&& JSONHelper.hasData(t.toString())
						&& JSONHelper.haslist(t.toString())) {
					AccountMain accountMain = (AccountMain) JsonUtil.getMode(
							t.toString(), AccountMain.class);
					accounts.addAll(accountMain.getData().getList());
					adapter.notifyDataSetChanged();
					currengPage++;
				}
			}
			super.onSuccess(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissDialog();
			listView.onLoadMoreComplete();
			ActivityUtility
					.toastLong(SearchAccountActivity.this, "搜索失败,请检查网络后重试");
			super.onFailure(t, errorNo, strMsg);
		}

	}

	@Override
	public void onAccountClick(Account account) {
		mFriendApi.addFriend(account.getUid(), new AddFriendListener(account));
	}

	class AddFriendListener extends AjaxCallBack<Object> {

		private Account account;

		public AddFriendListener(Account account) {
			this.account = account;
		}

		@Override
		public void onStart() {
			showDialog("正在发送添加请求");
			super.onStart();
		}

		@Override
		public void onSuccess(Object t) {
			dismissDialog();
			// Any reply with data sets the account's relation to 1 and redraws the list; otherwise
			// nothing changes and no message appears.
			if (JSONHelper.hasData(t.toString())) {
				account.setRelation(1);
				adapter.notifyDataSetChanged();
			}
			super.onSuccess(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissDialog();
			ActivityUtility.toastLong(SearchAccountActivity.this, "添加失败,请重试");
			super.onFailure(t, errorNo, strMsg);
		}
	}
}
