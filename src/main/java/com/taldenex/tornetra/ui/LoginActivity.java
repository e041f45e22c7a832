/*
 * Offers three ways to sign in: phone login is handed to another screen, while Weibo and QQ use
 * their SDK authorization flows. Both SDK flows end in mUserApi.onekeyLogin with a provider tag,
 * the user id or openid and the access token. OnkeyLoginListener saves the returned user on status
 * 1 and then requests base user info. Its baseUserInfo callback either shows the star-sync dialog
 * or closes the screen. SDK results arrive through onActivityResult, and mAccessToken carries the
 * Weibo token from onComplete to weiboInfoListener.
 */
package com.taldenex.tornetra.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.UserApi;
import com.taldenex.tornetra.api.WeiboApi;
import com.taldenex.tornetra.bean.TencentUser;
import com.taldenex.tornetra.bean.UserMainBean;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.util.SyncStarHelper;
import com.taldenex.tornetra.util.TencentUtil;
import com.taldenex.tornetra.widget.BaseWebView;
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

import org.json.JSONObject;

/**
 * Implements WeiboAuthListener so that WeiboApi delivers the Weibo authorization outcome to
 * onComplete, onCancel and onWeiboException below.
 */
public class LoginActivity extends SwipeBackActivity implements WeiboAuthListener {

	private ImageView phoneLogin, weiboLogin,qqLogin;
	private BaseWebView webView;
	private WeiboApi mWeiboApi;
	private UserApi mUserApi;
	private SyncStarHelper mSyncStarHelper;
	private Tencent mTencent;
	/**
	 * Set in onComplete and read again later by weiboInfoListener, so it must still hold the Weibo
	 * token when the user-info request returns.
	 */
	private Oauth2AccessToken mAccessToken;
	protected int getLayout() {
		return R.layout.activity_login;
	}

	@Override
	protected void initView() {
		phoneLogin = (ImageView)findViewById(R.id.phone_login);
		weiboLogin = (ImageView) findViewById(R.id.weibo_login);
		qqLogin = (ImageView)findViewById(R.id.qq_login);
		webView = (BaseWebView)findViewById(R.id.webview);
		
		phoneLogin.setOnClickListener(this);
		weiboLogin.setOnClickListener(this);
		qqLogin.setOnClickListener(this);
		webView.loadUrl("http://www.app.example/Mobile/Android/LoginAd?v=120");
		mWeiboApi = new WeiboApi(this);
		// The listener must be registered before beginAuth runs from onClick; otherwise the Weibo
		// result has nowhere to go.
		mWeiboApi.setmWeiboAuthListener(this);
		mUserApi = new UserApi(this);
		mSyncStarHelper = SyncStarHelper.getInstance(this);
		
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.qq_login:
			// The QQ button toggles: with a valid session a tap logs out instead, so a second tap
			// after a successful QQ login signs out rather than logging in again.
			if (mTencent.isSessionValid()) {
				mTencent.logout(this);
			} else {
				// The requested permissions are one comma-separated scope string, and the result
				// is reported to a new TencentListener.
				mTencent.login(LoginActivity.this, "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,"+
				"add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,"+
						"match_nick_tips_weibo", new TencentListener());
			}	
			break;
		case R.id.weibo_login:
			mWeiboApi.beginAuth();
			break;
		case R.id.phone_login:
			ActivityUtility.goPhoneLogin(this, "sns_reg_verify");
			// The screen closes after starting phone login, so going back from that flow does not
			// return here.
			finish();
			break;
		}
		
		// Runs for every click, including ids not matched by the switch.
		super.onClick(v);
	}

	@Override
	public void onComplete(Bundle values) {
		// A valid token is stored, a progress dialog is shown and the Weibo profile is requested;
		// an invalid one only produces a toast, extended with the returned code when there is one.
		mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		if (mAccessToken.isSessionValid()) {
            AccessTokenKeeper.writeAccessToken(this, mAccessToken);
            // This dialog is dismissed by whichever weiboInfoListener callback fires.
            showDialog("");
            mWeiboApi.userInfo(mAccessToken.getUid(), mAccessToken.getToken(), new weiboInfoListener());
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
		Toast.makeText(this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both SDKs get every result and act only on their own request codes; without this
		// forwarding, neither login flow would reach its listener.
		mWeiboApi.authorizeCallBack(requestCode, resultCode, data);
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Receives the Weibo profile response and passes the raw JSON text on to the server login,
	 * tagged "sina".
	 */
	class weiboInfoListener implements RequestListener{

		@Override
		public void onComplete(String response) {
			dismissDialog();
			try {
				mUserApi.onekeyLogin("sina", mAccessToken.getUid(), mAccessToken.getToken(), response, new OnkeyLoginListener("sina"));
			}catch(Exception e){
				ActivityUtility.toastLong(LoginActivity.this, "授权失败,请重试");
				e.printStackTrace();
			}
		}

		@Override
		public void onComplete4binary(ByteArrayOutputStream responseOS) {
			dismissDialog();
		}

		@Override
		public void onIOException(IOException e) {
			ActivityUtility.toastLong(LoginActivity.this, "授权失败,请重试");
			dismissDialog();
		}

		@Override
		public void onError(WeiboException e) {
			ActivityUtility.toastLong(LoginActivity.this, "授权失败,请重试");
			dismissDialog();
		}
	}
	
	/**
	 * Shared by the Weibo and QQ flows; the provider tag is passed in at construction.
	 */
	class OnkeyLoginListener extends AjaxCallBack<Object>{
		private String type;
		public OnkeyLoginListener(String type){
			this.type=type;
		}
		@Override
		public void onStart() {
			showDialog("正在登录");
			super.onStart();
		}

		@Override
		public void onSuccess(Object t) {
			dismissDialog();
			System.out.println("=============="+String.valueOf(t));
			// Only a non-null body whose status parses as 1 counts as success; anything else shows
			// the retry toast and keeps the screen open.
			if(t!=null&&JSONHelper.getStatus(t.toString())==1){
				UserMainBean userMainBean = (UserMainBean) JsonUtil.getMode(t.toString(), UserMainBean.class);
				TornetraApp.getInstance().saveUser(userMainBean.getData());
				try{
				// This chained request runs after the user is saved; if starting it throws, the
				// screen closes without fetching base info.
				mUserApi.baseUserinfo(new baseUserInfo());
				}catch(Exception e){
					e.printStackTrace();
					dismissDialog();
					finish();
				}
			} else {
				ActivityUtility.toastLong(LoginActivity.this, "授权失败,请重试");
			}
			super.onSuccess(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissDialog();
			super.onFailure(t, errorNo, strMsg);
		}
		
	}
	/**
	 * Handles base user info after a successful login. A "sync_star" of "1" in data opens the sync
	 * dialog, any other value closes the screen. A status other than 1 or a parse error leaves it
	 * open, and exceptions are swallowed.
	 */
	class baseUserInfo extends AjaxCallBack<Object>{

		@Override
		public void onStart() {
			showDialog("正在获取用户信息");
			super.onStart();
		}

		@Override
		public void onSuccess(Object t) {
			System.out.println("==============="+t.toString());
			dismissDialog();
			try{
				JSONObject res = new JSONObject(t.toString());
				if(JSONHelper.getStatus(t.toString())==1){
					if("1".equals(res.getJSONObject("data").getString("sync_star"))){
						mSyncStarHelper.showSyncDialog("是否同步追星记录");
					}else{
						finish();
					}
				}
			}catch(Exception e){
				
			}
			super.onSuccess(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissDialog();
			// The screen closes even on failure, since the user was already saved by the login
			// step.
			finish();
			super.onFailure(t, errorNo, strMsg);
		}
		
	}
	
	class TencentListener implements IUiListener{

		@Override
		public void onCancel() {
			ActivityUtility.toastLong(LoginActivity.this, "授权取消");
		}

		@Override
		public void onComplete(Object jsonObject) {
			// The QQ response is turned into a TencentUser and stored before the server login is
			// attempted.
			TencentUser tencentUser = TencentUtil.json2User(jsonObject);
			TencentUtil.saveTencentUser(LoginActivity.this, tencentUser);
			try{
				// QQ sends an empty profile payload, unlike the Weibo path, which sends the full
				// profile JSON.
				mUserApi.onekeyLogin("qq_connect", tencentUser.getOpenid(), tencentUser.getAccess_token(), "", new OnkeyLoginListener("qq_connect"));
			}catch(Exception e){
				ActivityUtility.toastLong(LoginActivity.this, "授权失败,请重试");
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError error) {
			ActivityUtility.toastLong(LoginActivity.this, "授权失败");
		}
		
	}

	
}
