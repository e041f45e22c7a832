/*
 * Lets the current user link QQ, Weibo and a phone number to the account. On start it asks the
 * server for the bind status and disables each view whose link already exists. Tapping QQ or Weibo
 * runs that SDK's OAuth login. The resulting id and token, plus the fetched user profile for
 * Weibo, go to UserApi.authAccount, and authAccountListener disables the matching view on success.
 * Both SDKs report back through onActivityResult, which forwards results to them. The phone view
 * opens the phone verification flow instead.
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
import com.taldenex.tornetra.api.UserApi;
import com.taldenex.tornetra.api.WeiboApi;
import com.taldenex.tornetra.bean.BindStatus;
import com.taldenex.tornetra.bean.TencentUser;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.util.TencentUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.AccessTokenKeeper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tornetra.sns.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingAccountActivity extends SwipeBackActivity implements
		WeiboAuthListener {

	/**
	 * Each view stays enabled only while its account type is unbound; a disabled view means that
	 * link exists.
	 */
	private TextView qq, sina, phone;

	private UserApi mUserApi;
	private WeiboApi mWeiboApi;

	private Tencent mTencent;

	private Oauth2AccessToken mAccessToken;

	@Override
	protected int getLayout() {
		return R.layout.activity_bindingaccount;
	}

	@Override
	protected void initView() {
		getMidText().setText(R.string.bindaccount);
		qq = (TextView) findViewById(R.id.qq);
		sina = (TextView) findViewById(R.id.sina);
		phone = (TextView) findViewById(R.id.phone);
		qq.setOnClickListener(this);
		sina.setOnClickListener(this);
		phone.setOnClickListener(this);
		mUserApi = new UserApi(this);
		mWeiboApi = new WeiboApi(this);
		// Registers this activity as the Weibo auth callback, so beginAuth results arrive at
		// onComplete, onCancel and onWeiboException below.
		mWeiboApi.setmWeiboAuthListener(this);
		mUserApi = new UserApi(this);
		// The Tencent instance is built once here and reused for login, logout and result
		// forwarding.
		mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID",
				getApplicationContext());
		try {
			mUserApi.bindStatus(new BindStatusListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// This check runs on every resume. If the app's OAuth user has a phone stored after
		// leaving this screen, the phone view is disabled on return; an empty phone keeps it
		// enabled.
		phone.setEnabled(TextUtils.isEmpty(TornetraApp.getInstance().getOauthUser().getPhone()));
		super.onResume();
	}

	private class BindStatusListener extends AjaxCallBack<Object> {

		@Override
		public void onStart() {
			showDialog("");
			super.onStart();
		}

		@Override
		public void onSuccess(Object t) {
			dismissDialog();
			// Only status 1 applies the bind info; otherwise the views keep their layout state.
			if (JSONHelper.getStatus(t.toString()) == 1) {
				BindStatus bindStatus = (BindStatus) JsonUtil.getMode(
						t.toString(), BindStatus.class);
				setBindInfo(bindStatus);
			}
			super.onSuccess(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissDialog();
			super.onFailure(t, errorNo, strMsg);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qq:
			// With a valid Tencent session, the same view logs out instead of logging in. The
			// scope string lists the QQ permissions requested at login.
			if (!mTencent.isSessionValid()) {
				mTencent.login(
						this,
						"get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo",
						new TencentListener());
			} else {
				mTencent.logout(this);
			}
			break;
		case R.id.sina:
			mWeiboApi.beginAuth();
			break;
		case R.id.phone:
			ActivityUtility.goPhoneLogin(this, "sns_bind_verify");
			break;
		}
		// super.onClick runs after every case, so the base activity also sees the click.
		super.onClick(v);
	}

	private void setBindInfo(BindStatus bindStatus) {
		if (bindStatus != null) {
			// Status 0 means unbound and leaves the view enabled; any other status disables it. A
			// missing entry leaves that view unchanged.
			if (bindStatus.getData().getMobile() != null) {
				phone.setEnabled(bindStatus.getData().getMobile().getStatus() == 0);
			}
			if (bindStatus.getData().getSina() != null) {
				sina.setEnabled(bindStatus.getData().getSina().getStatus() == 0);
			}
			if (bindStatus.getData().getQq_connect() != null) {
				qq.setEnabled(bindStatus.getData().getQq_connect().getStatus() == 0);
			}
		}
	}

	class TencentListener implements IUiListener {

		@Override
		public void onCancel() {
			ActivityUtility.toastLong(BindingAccountActivity.this, "授权取消");
		}

		@Override
		public void onComplete(Object jsonObject) {
			// The QQ login result is turned into a TencentUser and saved locally. Its openid and
			// access token are then sent with an empty profile string, whereas the Weibo path
			// sends the fetched profile.
			TencentUser tencentUser = TencentUtil.json2User(jsonObject);
			TencentUtil.saveTencentUser(BindingAccountActivity.this,
					tencentUser);
			try {
				mUserApi.authAccount("qq_connect", tencentUser.getOpenid(),
						tencentUser.getAccess_token(), "",
						new authAccountListener("qq_connect"));
			} catch (Exception e) {
				ActivityUtility.toastLong(BindingAccountActivity.this, "授权失败,请重试");
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError uiError) {
			ActivityUtility.toastLong(BindingAccountActivity.this, "授权失败");
		}
	}

	@Override
	public void onComplete(Bundle values) {
		// 从 Bundle 中解析 Token
		mAccessToken = Oauth2AccessToken.parseAccessToken(values);

		// A valid token is stored, then used to fetch the Weibo user profile before linking. If
		// the token is invalid, any "code" value in the bundle is appended to the failure toast.
		if (mAccessToken.isSessionValid()) {
			// 保存 Token
			AccessTokenKeeper.writeAccessToken(this, mAccessToken);
			// The dialog opened here is closed by whichever weiboInfoListener callback runs.
			showDialog("");
			mWeiboApi.userInfo(mAccessToken.getUid(), mAccessToken.getToken(),
					new weiboInfoListener());
		} else {
			String code = values.getString("code");
			String message = "授权失败";
			if (!TextUtils.isEmpty(code)) {
				message = message + "\nObtained the code: " + code;
			}
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onCancel() {
		Toast.makeText(this, "授权取消", Toast.LENGTH_LONG).show();

	}

	@Override
	public void onWeiboException(WeiboException e) {
		Toast.makeText(this, "Auth exception : " + e.getMessage(),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Receives the Weibo user-info reply. On success it passes the raw response with the uid and
	 * token to authAccount as the third-party profile.
	 */
	class weiboInfoListener implements RequestListener {

		@Override
		public void onComplete(final String response) {
			dismissDialog();
			try {
				mUserApi.authAccount("sina", mAccessToken.getUid(), mAccessToken.getToken(),
						response, new authAccountListener("sina"));
			} catch (Exception e) {
				ActivityUtility.toastLong(BindingAccountActivity.this, "授权失败,请重试");
				e.printStackTrace();
			}
		}

		@Override
		public void onComplete4binary(ByteArrayOutputStream responseOS) {
			dismissDialog();
		}

		@Override
		public void onIOException(IOException e) {
			ActivityUtility.toastLong(BindingAccountActivity.this, "授权失败,请重试");
			dismissDialog();
		}

		@Override
		public void onError(WeiboException e) {
			e.printStackTrace();
			dismissDialog();
		}

	}

	class authAccountListener extends AjaxCallBack<Object> {
		/**
		 * Holds either "qq_connect" or "sina". It is both the account kind sent to the server and
		 * the key that picks which view to disable.
		 */
		private String type;

		public authAccountListener(String type) {
			this.type = type;
		}

		@Override
		public void onStart() {
			showDialog("正在授权");
			super.onStart();
		}

		@Override
		public void onSuccess(Object t) {
			dismissDialog();
			if (t != null && JSONHelper.getStatus(t.toString()) == 1) {
				if (type.equals("sina")) {
					sina.setEnabled(false);
				} else if (type.equals("qq_connect")) {
					qq.setEnabled(false);
				}
			} else {
				// On a non-success reply, the body is parsed for data.code. A value of -2 means
				// the QQ or Weibo account is already bound elsewhere; it gets its own toast and
				// returns early. Any other code, or a body that cannot be parsed, falls through to
				// the generic failure toast.
				try {
					JSONObject obj = new JSONObject(t.toString());
					int code = obj.getJSONObject("data").getInt("code");
					if (code == -2) {
						ActivityUtility.toastLong(BindingAccountActivity.this,
								"该"
										+ (type.equals("qq_connect") ? "qq帐号"
												: "微博") + "已经绑定了其他帐号,请重试");
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ActivityUtility.toastLong(BindingAccountActivity.this, "授权失败,请重试");
				super.onSuccess(t);
			}

		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissDialog();
			super.onFailure(t, errorNo, strMsg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 微博登录回调
		mWeiboApi.authorizeCallBack(requestCode, resultCode, data);
		// QQ登录回调
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
