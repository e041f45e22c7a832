/*
 * Signs the user in through Weibo or QQ and then trades that result for a login on the app's own
 * server. For Weibo, doWeiboLogin starts authorization and the SDK calls back into onComplete,
 * which saves the token and fetches the Weibo profile; weiboInfoListener then passes that profile
 * to onekeyLogin. For QQ, doQQLogin opens the Tencent login, and TencentListener saves the user
 * and calls onekeyLogin with an empty profile. OnkeyLoginListener stores the returned user and
 * requests base user info, and baseUserInfo stores it again and notifies AuthFinishListener. The
 * host Activity must forward onActivityResult, and every step shares one loading dialog field.
 */
package com.taldenex.tornetra.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.UserApi;
import com.taldenex.tornetra.api.WeiboApi;
import com.taldenex.tornetra.bean.TencentUser;
import com.taldenex.tornetra.bean.UserMainBean;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.AccessTokenKeeper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public class AuthHelper implements WeiboAuthListener{
	//微博认证
	private WeiboApi mWeiboApi;
	//QQ认证相关
	private Tencent mTencent;
	//网络请求相关
	private UserApi mUserApi;

	/**
	 * Holds at most one loading dialog: showDialog creates one only while this is null and
	 * dismissDialog clears it, so overlapping steps reuse the same dialog.
	 */
	private AlertDialog dialog;
	/**
	 * Set by the Weibo callback and read later by weiboInfoListener and baseUserInfo; on the QQ
	 * path it stays null unless this helper finished a Weibo login before.
	 */
	private Oauth2AccessToken mAccessToken;
	/**
	 * Optional; it is called only after base user info returns status 1.
	 */
	private AuthFinishListener authFinishListener;
	private Activity activity;

	/**
	 * Registers this object as the Weibo auth listener, so the SDK's result arrives in onComplete,
	 * onCancel or onWeiboException.
	 */
	public AuthHelper(Activity activity){
		this.activity = activity;
		mWeiboApi = new WeiboApi(activity);
		mWeiboApi.setmWeiboAuthListener(this);

		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",activity);

		mUserApi = new UserApi(activity);
	}

	public AuthFinishListener getAuthFinishListener() {
		return authFinishListener;
	}

	public void setAuthFinishListener(AuthFinishListener authFinishListener) {
		this.authFinishListener = authFinishListener;
	}

	@Override
	public void onComplete(Bundle values) {
		// 从 Bundle 中解析 Token
		mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		// Only a valid session is saved and used to fetch the profile; otherwise the toast also
		// shows the code from the bundle, if one is present.
		if (mAccessToken.isSessionValid()) {
			// 保存 Token
			AccessTokenKeeper.writeAccessToken(activity, mAccessToken);
			// Shown with empty content; it stays up until one of the weiboInfoListener callbacks
			// dismisses it.
			showDialog("");
			mWeiboApi.userInfo(mAccessToken.getUid(), mAccessToken.getToken(),new weiboInfoListener());
		} else {
			// 授权无效时，将返回的 code 一并提示
			String code = values.getString("code");
			String message = "\u6388\u6743\u5931\u8d25";
			if (!TextUtils.isEmpty(code)) {
				message = message + "\nObtained the code: " + code;
			}
			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 获取微博用户信息的回调，成功后进行一键登录。
	 */
	class weiboInfoListener implements RequestListener {

		@Override
		public void onComplete(String response) {
			dismissDialog();
			try {
				// Forwards the raw Weibo profile response unchanged under the provider key "sina";
				// if building the request throws, a retry toast is shown instead.
				mUserApi.onekeyLogin("sina",mAccessToken.getUid(), mAccessToken.getToken(), response, new OnkeyLoginListener("sina"));
			} catch (Exception e) {
				ActivityUtility.toastLong(activity, "\u6388\u6743\u5931\u8d25,\u8bf7\u91cd\u8bd5");
				e.printStackTrace();
			}
		}

		@Override
		public void onComplete4binary(ByteArrayOutputStream responseOS) {
			// A binary response only closes the dialog, and the login does not go on.
			dismissDialog();
		}

		@Override
		public void onIOException(IOException e) {
			ActivityUtility.toastLong(activity, "\u6388\u6743\u5931\u8d25,\u8bf7\u91cd\u8bd5");
			dismissDialog();
		}

		@Override
		public void onError(WeiboException e) {
			// Weibo request errors close the dialog without any toast.
			dismissDialog();
		}
	}

	@Override
	public void onCancel() {
		Toast.makeText(activity, "\u6388\u6743\u53d6\u6d88",Toast.LENGTH_LONG).show();
	}

	@Override
	public void onWeiboException(WeiboException e) {
		Toast.makeText(activity, "Auth exception : " + e.getMessage(),Toast.LENGTH_LONG).show();
	}

	/**
	 * Passes every activity result to both SDKs, so whichever one started an authorization can
	 * complete it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		mWeiboApi.authorizeCallBack(requestCode, resultCode, data);
		if(mTencent!=null){
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 显示加载对话框
	 */
	private void showDialog(String content){
		// If a dialog already exists it is kept, and the new content is ignored.
		if(dialog == null){
			dialog = DialogUtil.createLoadingDialog(activity, content);
		}
	}

	private void dismissDialog(){
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
	}

	public void doWeiboLogin() {
		mWeiboApi.beginAuth();
	}

	public void doQQLogin(){
		// Acts as a toggle: with no valid QQ session it starts login with the listed permission
		// scopes, and with one it logs out, and no login callback follows.
		if (!mTencent.isSessionValid()) {
			mTencent.login(activity, "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo",new TencentListener());
		} else {
			mTencent.logout(activity);
		}
	}

	class TencentListener implements IUiListener{

		@Override
		public void onCancel() {
			ActivityUtility.toastLong(activity, "\u6388\u6743\u53d6\u6d88");
		}

		@Override
		public void onError(UiError error) {
			ActivityUtility.toastLong(activity, "\u6388\u6743\u5931\u8d25");
		}

		@Override
		public void onComplete(Object jsonObject) {
			try {
				// The SDK result is turned into a TencentUser and stored before the server login;
				// its openid and access token become the identity, and the profile argument is an
				// empty string.
				TencentUser tencentUser = TencentUtil.json2User(jsonObject);
				TencentUtil.saveTencentUser(activity, tencentUser);
				mUserApi.onekeyLogin("qq_connect",tencentUser.getOpenid(), tencentUser.getAccess_token(), "", new OnkeyLoginListener("qq_connect"));
			} catch (Exception e) {
				ActivityUtility.toastLong(activity, "\u6388\u6743\u5931\u8d25,\u8bf7\u91cd\u8bd5");
				e.printStackTrace();
			}
		}

	}

	/**
	 * Handles the one-key login response; type keeps the provider key that was passed to
	 * onekeyLogin.
	 */
	class OnkeyLoginListener extends AjaxCallBack<Object>{

		private String type;

		public OnkeyLoginListener(String type) {
			this.type = type;
		}

		@Override
		public void onStart() {
			showDialog("\u6b63\u5728\u767b\u5f55");
			super.onStart();
		}

		@Override
		public void onSuccess(Object t) {
			dismissDialog();
			System.out.println("=============="+t.toString());
			// Status 1 counts as success: the user data is saved, then base user info is
			// requested. Any other status shows the retry toast.
			if(t != null && JSONHelper.getStatus(t.toString()) == 1){
				UserMainBean userMainBean = (UserMainBean) JsonUtil.getMode(t.toString(), UserMainBean.class);
				TornetraApp.getInstance().saveUser(userMainBean.getData());
				try {
					// baseUserInfo's onStart opens a new dialog, because the one above was already
					// dismissed.
					mUserApi.baseUserinfo(new baseUserInfo());
				} catch (Exception e) {
					e.printStackTrace();
					dismissDialog();
				}
			}else{
				ActivityUtility.toastLong(activity, "\u6388\u6743\u5931\u8d25,\u8bf7\u91cd\u8bd5");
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
	 * Second request after the one-key login; it is the only place that finishes the sign-in and
	 * calls authFinishListener.
	 */
	class baseUserInfo extends AjaxCallBack<Object>{

		@Override
		public void onStart() {
			showDialog("\u6b63\u5728\u83b7\u53d6\u7528\u6237\u4fe1\u606f");
			super.onStart();
		}

		@Override
		public void onSuccess(Object t) {
			System.out.println("==============="+t.toString());
			dismissDialog();
			try {
				// 校验返回内容是否为合法 JSON
				new JSONObject(t.toString());
				if(JSONHelper.getStatus(t.toString()) == 1){
					UserMainBean userMainBean = (UserMainBean) JsonUtil.getMode(t.toString(), UserMainBean.class);

					// This is null on a pure QQ login, so only a Weibo token gets written again
					// here.
					if(mAccessToken != null){
						AccessTokenKeeper.writeAccessToken(activity, mAccessToken);
					}

					TornetraApp.getInstance().saveUser(userMainBean.getData());
					// Fires only when the status is 1 and the body was parsed without an
					// exception.
					if(authFinishListener!=null){
						authFinishListener.authFinish();
					}
				}
			} catch (Exception e) {
			}
			super.onSuccess(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissDialog();
			super.onFailure(t, errorNo, strMsg);
		}

	}

	public interface AuthFinishListener{
		void authFinish();
	}
}
