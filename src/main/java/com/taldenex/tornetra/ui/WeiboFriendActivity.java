/*
 * Lists a user's Weibo mutual friends page by page and marks which of them already use this app.
 * On start it reads a saved Weibo token and either loads the first page or starts authorization,
 * whose callback saves a valid token and then loads. Each page of users from Weibo is reshaped
 * into an oauth_list JSON array and posted through FriendApi. Entries the server returns are
 * appended to the shared friends list, and currentPage advances. Tapping a friend either posts a
 * Weibo invite mentioning them or sends a friend request and updates that row's relation.
 */
package com.taldenex.tornetra.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.FriendApi;
import com.taldenex.tornetra.api.WeiboApi;
import com.taldenex.tornetra.bean.WeiboFriend;
import com.taldenex.tornetra.bean.WeiboFriendMain;
import com.taldenex.tornetra.ui.adapter.WeiboFriendAdapter;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.util.ShareHelper;
import com.taldenex.tornetra.util.StrUtils;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.AccessTokenKeeper;
import com.tornetra.sns.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博好友：取微博互粉好友(每页200)，交给服务器(ma 5021 oauth_list)标出已注册和好友关系；
 * 已注册的可加好友，未注册的在微博上@邀请
 */
public class WeiboFriendActivity extends SwipeBackActivity implements WeiboAuthListener,
		PullToRefreshListView.OnLoadMoreListener, WeiboFriendAdapter.FriendClickListener {

	/** 微博接口每页人数 */
	private static final int PAGE_SIZE = 200;

	private PullToRefreshListView listView;
	private TextView empty;
	private WeiboFriendAdapter adapter;
	/**
	 * The same list object is handed to the adapter, so adding to it and calling
	 * notifyDataSetChanged is how new rows appear.
	 */
	private ArrayList<WeiboFriend> friends;
	private WeiboApi mWeiboApi;
	private FriendApi mFriendApi;
	private Oauth2AccessToken mAccessToken;
	/**
	 * Weibo page to fetch next; it advances only after the server accepts a page, so a failed page
	 * is requested again on the next pull.
	 */
	private int currentPage = 1;

	@Override
	protected int getLayout() {
		return R.layout.activity_weibofriend;
	}

	@Override
	protected void initView() {
		getMidText().setText("微博好友");
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		empty = (TextView) findViewById(R.id.empty);
		// Only loading at the end of the list is enabled; earlier pages are never reloaded from
		// the top.
		listView.setMode(PullToRefreshListView.Mode.PULL_FROM_END);
		listView.setOnLoadMoreListener(this);
		friends = new ArrayList<WeiboFriend>();
		adapter = new WeiboFriendAdapter(this);
		adapter.setFriends(friends);
		adapter.setOnFriendClickListener(this);
		listView.setAdapter(adapter);
		mWeiboApi = new WeiboApi(this);
		mWeiboApi.setmWeiboAuthListener(this);
		mFriendApi = new FriendApi(this);
		// 已有微博授权直接取好友，否则先授权
		mAccessToken = AccessTokenKeeper.readAccessToken(this);
		// A saved but expired token counts as missing and leads to authorization; onComplete then
		// loads the first page.
		if (mAccessToken != null && mAccessToken.isSessionValid()) {
			onLoadMore();
		} else {
			mWeiboApi.beginAuth();
		}
	}

	@Override
	public void onLoadMore() {
		showDialog("正在获取微博好友");
		mWeiboApi.bilateralFriend(mAccessToken.getToken(), StrUtils.parseToLong(mAccessToken.getUid()),
				currentPage, new BilateralListener());
	}

	/**
	 * 微博好友列表返回，回调可能在后台线程，回到主线程处理
	 */
	class BilateralListener implements RequestListener {

		@Override
		public void onComplete(final String response) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					checkFriends(response);
				}
			});
		}

		@Override
		public void onComplete4binary(ByteArrayOutputStream responseOS) {
			// A binary response is not expected for this call and is treated as a failure.
			loadFailed();
		}

		@Override
		public void onIOException(IOException e) {
			loadFailed();
		}

		@Override
		public void onError(WeiboException e) {
			loadFailed();
		}
	}

	/**
	 * Posts its work to the UI thread because it is called from the Weibo listener. It ends the
	 * dialog and the load-more state so the user can pull again.
	 */
	private void loadFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissDialog();
				listView.onLoadMoreComplete();
				ActivityUtility.toastLong(WeiboFriendActivity.this, "获取微博好友失败,请重试");
			}
		});
	}

	/**
	 * 把这一页微博好友整理成oauth_list：[{"oauth_uid","nick_name","uhead"},...]，交给服务器
	 */
	private void checkFriends(String response) {
		JSONArray oauthList = new JSONArray();
		int count = 0;
		try {
			// If parsing fails before users is read, count stays 0 and the page is treated as
			// empty. A failure inside the loop keeps the full count but sends only the items built
			// so far.
			JSONArray users = new JSONObject(response).optJSONArray("users");
			count = users != null ? users.length() : 0;
			for (int i = 0; i < count; i++) {
				JSONObject user = users.getJSONObject(i);
				JSONObject item = new JSONObject();
				// idstr is preferred; the numeric id is the fallback when idstr is missing.
				item.put("oauth_uid", user.optString("idstr", user.optString("id")));
				item.put("nick_name", user.optString("screen_name"));
				item.put("uhead", user.optString("profile_image_url"));
				oauthList.put(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 不满一页就是最后一页
		if (count < PAGE_SIZE) {
			// Example: 200 users keeps load-more on; 137 users turns it off and shows the given
			// message.
			listView.setHasMore(false, "没有更多好友了");
		}
		// With nothing to send, the load finishes here, and the empty view shows only if no
		// earlier page added anyone.
		if (count == 0) {
			dismissDialog();
			listView.onLoadMoreComplete();
			empty.setVisibility(friends.size() == 0 ? View.VISIBLE : View.GONE);
			return;
		}
		mFriendApi.oauthFriend(oauthList.toString(), new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				dismissDialog();
				listView.onLoadMoreComplete();
				// A status other than 1, or an unparseable body, adds nothing and leaves
				// currentPage unchanged, so the same page is fetched again on the next pull.
				if (t != null && JSONHelper.getStatus(t.toString()) == 1) {
					WeiboFriendMain main = (WeiboFriendMain) JsonUtil.getMode(t.toString(), WeiboFriendMain.class);
					if (main != null && main.getData() != null) {
						StrUtils.removeNull(main.getData());
						friends.addAll(main.getData());
						adapter.notifyDataSetChanged();
						currentPage++;
					}
				}
				empty.setVisibility(friends.size() == 0 ? View.VISIBLE : View.GONE);
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dismissDialog();
				listView.onLoadMoreComplete();
				ActivityUtility.toastLong(WeiboFriendActivity.this, "连接服务器失败,请检查网络后重试");
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * 未注册的好友(uid为0)在微博上@邀请，已注册的加好友或同意
	 */
	@Override
	public void onClick(final WeiboFriend friend) {
		// An empty uid is handled the same as "0".
		if (TextUtils.isEmpty(friend.getUid()) || "0".equals(friend.getUid())) {
			new ShareHelper(this).shareWeibo(mAccessToken.getToken(),
					String.format("我在和娱乐猫玩，看到偶像们最新的动态，我和我的小伙伴就惊呆了。快来和娱乐猫一起玩吧～下载了加我 %s ",
							TornetraApp.getInstance().getOauthUser().getName()), "", "http://www.app.example/",
					friend.getNick_name());
			// The row is marked with relation 5 as soon as the share is started, without waiting
			// for its result.
			friend.setRelation("5");
			adapter.notifyDataSetChanged();
			return;
		}
		mFriendApi.addFriend(friend.getUid(), new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				showDialog("");
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				dismissDialog();
				if (t != null && JSONHelper.getStatus(t.toString()) == 1) {
					int relation = JSONHelper.getRelation(t.toString());
					// A negative relation from JSONHelper.getRelation is stored as 1; for example
					// -1 becomes "1" and 2 stays "2".
					friend.setRelation(String.valueOf(relation < 0 ? 1 : relation));
					adapter.notifyDataSetChanged();
				} else {
					ActivityUtility.toastLong(WeiboFriendActivity.this, "添加好友失败,请重试");
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dismissDialog();
				ActivityUtility.toastLong(WeiboFriendActivity.this, "添加好友失败,请检查网络后重试");
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	public void onComplete(Bundle values) {
		// A valid token is saved for later visits and the first page loads; otherwise the screen
		// closes.
		mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		if (mAccessToken.isSessionValid()) {
			AccessTokenKeeper.writeAccessToken(this, mAccessToken);
			onLoadMore();
		} else {
			Toast.makeText(this, "授权失败", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	public void onCancel() {
		// Cancelling or failing authorization closes the screen, since no friends can be fetched
		// without a token.
		Toast.makeText(this, "授权取消", Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void onWeiboException(WeiboException e) {
		Toast.makeText(this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 微博登录回调
		mWeiboApi.authorizeCallBack(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
