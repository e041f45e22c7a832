/*
 * Menu of ways to find friends: account search, phone contacts, weibo friends, a WeChat text share
 * and a mail invite. Contact search requires a phone number on the logged-in user and otherwise
 * sends the user to phone binding first. The WeChat API is registered in initView. The activity is
 * the WeChat event handler: onResp turns the share result code into a toast.
 */
package com.taldenex.tornetra.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.WeixinApi;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.PhoneUtility;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tornetra.sns.R;

/**
 * 添加好友 。 
 */
public class AddFriendActivity extends SwipeBackActivity implements IWXAPIEventHandler {
	private LinearLayout searchylm;
	private LinearLayout searchconcact;
	private LinearLayout searchweibo;
	private LinearLayout searchwx;
	private LinearLayout searchmail;
	/**
	 * Registered once in initView and used only by the WeChat share item.
	 */
	private WeixinApi mWeixinApi;

	/** activity的布局 */	
	protected int getLayout() {
		return R.layout.activity_addfriend;
	}

	protected void initView() {
		getMidText().setText(R.string.addfriend);
		// 娱乐猫账号搜索
		searchylm=(LinearLayout) findViewById(R.id.searchaccount);
		searchconcact=(LinearLayout) findViewById(R.id.searchconcact);
		searchweibo=(LinearLayout) findViewById(R.id.searchweibo);
		searchwx=(LinearLayout) findViewById(R.id.searchwx);
		searchmail=(LinearLayout) findViewById(R.id.searchmail);
		
		searchylm.setOnClickListener(this);
		searchconcact.setOnClickListener(this);
		searchweibo.setOnClickListener(this);
		searchwx.setOnClickListener(this);
		searchmail.setOnClickListener(this);
		
		mWeixinApi=new WeixinApi(this);
		mWeixinApi.register();
		
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.searchaccount:
			ActivityUtility.goSearchPage(AddFriendActivity.this);
			break;
		case R.id.searchconcact:
			// TextUtils.isEmpty treats a null phone like an empty one, so both lead to the binding
			// screen.
			if (TextUtils.isEmpty(TornetraApp.getInstance().getOauthUser().getPhone())) {
				ActivityUtility.goBindingPhone(AddFriendActivity.this);
			} else {
				ActivityUtility.goContactFriend(AddFriendActivity.this);
			}
			break;
		case R.id.searchweibo:
			ActivityUtility.goWeiboFriend(AddFriendActivity.this);
			break;
		case R.id.searchwx:
			// Inserts the current user's name into the invitation text through %s before sharing.
			mWeixinApi.shareText(String.format("我在和娱乐猫玩，看到偶像们最新的动态，我和我的小伙伴就惊呆了。快来和娱乐猫一起玩吧～下载了加我 %s http://www.app.example/", TornetraApp.getInstance()
					.getOauthUser().getName().toString()), false);
			break;
		case R.id.searchmail:
			// Reuses the same invitation text, with the user's name, for the mail invite.
			PhoneUtility
					.mailTo(
							AddFriendActivity.this,
							"",
							String.format(
									"我在和娱乐猫玩，看到偶像们最新的动态，我和我的小伙伴就惊呆了。快来和娱乐猫一起玩吧～下载了加我 %s http://www.app.example/",
									TornetraApp.getInstance().getOauthUser().getName().toString()), "");
			break;
		default:
			break;
		}
		super.onClick(view);
	}

	/**
	 * Incoming WeChat requests are ignored; only share responses are handled.
	 */
	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Holds a string resource id, passed to the makeText(int) overload below; unrecognized
		// codes fall to errcode_unknown.
		int result = 0;// 微信分享回调
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		Toast.makeText(AddFriendActivity.this, result, Toast.LENGTH_LONG).show();
	}

}
