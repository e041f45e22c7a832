/*
 * Adapts old-style profile intents to FriendInfoActivity by building its friend extra.
 */
package com.tornetra.sns.main;

import android.content.Intent;

import com.taldenex.tornetra.bean.Friend;
import com.taldenex.tornetra.ui.FriendInfoActivity;

/**
 * 别人的个人主页，就是主程序的好友主页(FriendInfoActivity)。
 * 旧界面传的 Bundle：聊天页 playerid/playername/headImageUrl，登录页 other_uid/name/headImageUrl，
 * 这里换成 FriendInfoActivity 要的 friend
 */
public class PersionalHomeActivity extends FriendInfoActivity {

	@Override
	protected void initView() {
		Intent intent = getIntent();
		// An intent that already carries friend is passed through unchanged.
		if (intent.getSerializableExtra("friend") == null) {
			Friend friend = new Friend();
			String uid = intent.getStringExtra("playerid");
			// Chat-screen keys win over login-screen keys; when both playerid and other_uid are
			// set, playerid is used.
			friend.setUid(uid != null ? uid : intent.getStringExtra("other_uid"));
			String name = intent.getStringExtra("playername");
			friend.setName(name != null ? name : intent.getStringExtra("name"));
			friend.setUhead(intent.getStringExtra("headImageUrl"));
			intent.putExtra("friend", friend);
		}
		// The extra is written into the same intent before super.initView reads it.
		super.initView();
	}
}
