/*
 * Finds which phone contacts are users of the service. At startup it reads the device contacts and
 * uploads them. A successful upload starts a chain: contactFriendUnbind runs first, then
 * contactFriend, and each appends its result list to friends. The adapter is refreshed once, at
 * the end of the chain, so both lists appear together. Tapping an entry sends an SMS invite for
 * relation 4, or otherwise sends a friend request that updates the entry's relation in place.
 */
package com.taldenex.tornetra.ui;

import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.api.FriendApi;
import com.taldenex.tornetra.api.UserApi;
import com.taldenex.tornetra.bean.Contact;
import com.taldenex.tornetra.bean.ContactFriend;
import com.taldenex.tornetra.bean.ContactFriendMain;
import com.taldenex.tornetra.ui.adapter.ContactFriendAdapter;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.ContactUtility;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.util.PhoneUtility;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.tornetra.sns.R;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

public class ContactFriendActivity extends SwipeBackActivity implements
		ContactFriendAdapter.FriendClickListener {
	private FriendApi mFriendApi;
	private UserApi mUserApi;
	private ArrayList<ContactFriend> friends;
	private PullToRefreshListView listView;
	private ContactFriendAdapter adapter;
	private ContactUtility mContactUtility;

	@Override
	protected int getLayout() {
		return R.layout.activity_contactfriend;
	}

	@Override
	protected void initView() {
		getMidText().setText(R.string.contactfriend);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		// Pulling down and loading more are both turned off, so the list only fills from the
		// request chain.
		listView.setMode(PullToRefreshListView.Mode.DISABLED);
		friends = new ArrayList<ContactFriend>();
		adapter = new ContactFriendAdapter(this);
		adapter.setFriends(friends);
		adapter.setOnFriendClickListener(this);
		listView.setAdapter(adapter);
		mFriendApi = new FriendApi(this);
		mUserApi = new UserApi(this);
		mContactUtility = new ContactUtility(this);
		ArrayList<Contact> contacts = mContactUtility.readAllContacts();
		// With no contacts, only a toast is shown, no request is sent, and the list stays empty.
		if ((contacts != null) && (contacts.size() > 0)) { // 检测是否有通讯录
			mUserApi.uoloadContact(mContactUtility.parseContacts(contacts),
					new UploadContactListener());
		} else {
			ActivityUtility.toastLong(this, "手机上没有通讯录好友");
		}
	}

	class UnbindContactFriendListener extends AjaxCallBack<Object> {
		@Override
		public void onStart() {
			showDialog("正在同步数据");
			super.onStart();
		}

		@Override
		public void onSuccess(Object t) {
			System.out.println("bind:" + t.toString());
			// A result is used only if its status is 1 and it has both data and a list. The
			// loading dialog is closed only when that check fails; otherwise it stays open for the
			// next request.
			if ((JSONHelper.getStatus(t.toString()) == 1)
					&& (JSONHelper.hasData(t.toString()))
					&& (JSONHelper.haslist(t.toString()))) {
				ContactFriendMain contactFriendMain = (ContactFriendMain) JsonUtil
						.getMode(t.toString(), ContactFriendMain.class);
				if (contactFriendMain != null) {
					// Items are appended without refreshing the adapter; ContactFriendListener
					// does that once the second list arrives.
					friends.addAll(contactFriendMain.getData().getList());
				}
			} else {
				dismissDialog();
			}
			// The second request goes out whatever the first one returned.
			mFriendApi.contactFriend(new ContactFriendListener());
			super.onSuccess(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissDialog();
			ActivityUtility.toastLong(ContactFriendActivity.this, "同步数据失败,请重试");
			super.onFailure(t, errorNo, strMsg);
		}
	}

	class ContactFriendListener extends AjaxCallBack<Object> {
		@Override
		public void onSuccess(Object t) {
			System.out.println("unbind:" + t.toString());
			dismissDialog();
			if ((JSONHelper.getStatus(t.toString()) == 1)
					&& (JSONHelper.hasData(t.toString()))
					&& (JSONHelper.haslist(t.toString()))) {
				ContactFriendMain contactFriendMain = (ContactFriendMain) JsonUtil
						.getMode(t.toString(), ContactFriendMain.class);
				if (contactFriendMain != null) {
					friends.addAll(contactFriendMain.getData().getList());
				}
			}
			// The adapter is refreshed whether or not this response is usable, so rows from the
			// first request still appear.
			adapter.notifyDataSetChanged();
			super.onSuccess(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissDialog();
			// Refreshing on failure too shows the entries already gathered by the first request.
			adapter.notifyDataSetChanged();
			ActivityUtility.toastLong(ContactFriendActivity.this, "同步数据失败,请重试");
			super.onFailure(t, errorNo, strMsg);
		}
	}

	class UploadContactListener extends AjaxCallBack<Object> {
		@Override
		public void onStart() {
			showDialog("正在对比通讯录");
			super.onStart();
		}

		@Override
		public void onSuccess(Object t) {
			dismissDialog();
			if (JSONHelper.getStatus(t.toString()) == 1) {
				// The next request is made only for a status of 1. The dialog is closed here, and
				// UnbindContactFriendListener opens its own.
				mFriendApi.contactFriendUnbind(new UnbindContactFriendListener());
			}
			super.onSuccess(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissDialog();
			ActivityUtility.toastLong(ContactFriendActivity.this, "获取通讯录失败,请重试");
			super.onFailure(t, errorNo, strMsg);
		}
	}

	class AddFriendListener extends AjaxCallBack<Object> {
		/**
		 * The list entry that was tapped; its relation is changed in place when the request
		 * succeeds.
		 */
		private ContactFriend contactFriend;

		public AddFriendListener(ContactFriend contactFriend) {
			this.contactFriend = contactFriend;
		}

		@Override
		public void onStart() {
			showDialog("正在发送添加请求");
			super.onStart();
		}

		@Override
		public void onSuccess(Object t) {
			dismissDialog();
			// Success here only checks that the response has data. Relation 2 becomes 3, and any
			// other value becomes 1; then the row is redrawn.
			if (JSONHelper.hasData(t.toString())) {
				if (contactFriend.getRelation() == 2) {
					contactFriend.setRelation(3);
				} else {
					contactFriend.setRelation(1);
				}
				adapter.notifyDataSetChanged();
			}
			super.onSuccess(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissDialog();
			ActivityUtility.toastLong(ContactFriendActivity.this, "添加失败,请重试");
			super.onFailure(t, errorNo, strMsg);
		}
	}

	@Override
	public void onClick(ContactFriend friend) {
		// Relation 4 opens an SMS to the friend's mobile with an empty body. Every other relation
		// sends a friend request by uid.
		if (friend.getRelation() == 4) {
			PhoneUtility.preSMS(this,friend.getFriends_mobile(), "");
		} else {
			mFriendApi.addFriend(friend.getUid(), new AddFriendListener(friend));
		}
	}
}
