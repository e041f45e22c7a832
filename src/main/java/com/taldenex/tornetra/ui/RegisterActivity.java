/*
 * Signs a user up with a nickname and gender, or logs them in through Weibo or QQ authorization,
 * then offers to sync star records through StarApi before closing. The manual path runs
 * doRegister, RegisterCallBack, doHasSync and hasSyncCallBack. The third-party path runs from the
 * SDK listener into onekeyLogin, then OnkeyLoginListener, then baseUserInfo. Both paths can end in
 * showSyncDialog, whose confirm button calls doSync, and failed syncs reopen that dialog while
 * tipCount is at most 2. The screen closes through backAndFinish, which returns a refresh result,
 * or through a plain finish on the third-party path.
 */
package com.taldenex.tornetra.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.StarApi;
import com.taldenex.tornetra.api.UserApi;
import com.taldenex.tornetra.api.WeiboApi;
import com.taldenex.tornetra.bean.TencentUser;
import com.taldenex.tornetra.bean.UserMainBean;
import com.taldenex.tornetra.ui.home.activity.MainActivity;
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

import org.json.JSONObject;

/**
 * Implements WeiboAuthListener itself, so onComplete, onCancel and onWeiboException below receive
 * the Weibo authorization result registered in initView.
 */
public class RegisterActivity extends SwipeBackActivity implements
		WeiboAuthListener {

	private Button submit;

	/**
	 * These work as a two-way toggle through their selected state: exactly one is selected, female
	 * by default, and doRegister reads only female.
	 */
	private TextView male, female;

	private EditText nickname;

	private UserApi mUserApi;

	private StarApi mStarApi;

	private Button otherLogin;
	private TextView phoneLogin, weiboLogin, qqLogin;

	private WeiboApi mWeiboApi;

	/**
	 * Set in onComplete from the Weibo bundle and read by weiboInfoListener and baseUserInfo; it
	 * stays null on the QQ path.
	 */
	private Oauth2AccessToken mAccessToken;

	/**
	 * Shown only when the starting intent carries fromLogin as true, then toggled by the
	 * otherlogin button.
	 */
	private View otherLoginView;

	private Tencent mTencent;

	@Override
	protected int getLayout() {
		return R.layout.activity_register;
	}

	@Override
	protected void initView() {
		getMidText().setText(getResources().getString(R.string.login));
		female = (TextView) findViewById(R.id.female);
		male = (TextView) findViewById(R.id.male);
		nickname = (EditText) findViewById(R.id.nickname);
		submit = (Button) findViewById(R.id.submit);
		female.setSelected(true);
		male.setSelected(false);

		submit.setOnClickListener(this);

		female.setOnClickListener(this);

		male.setOnClickListener(this);

		mUserApi = new UserApi(this);
		mStarApi = new StarApi(this);

		otherLogin = (Button) findViewById(R.id.otherlogin);

		otherLoginView = findViewById(R.id.other_loginlayout);

		otherLogin.setOnClickListener(this);

		phoneLogin = (TextView) findViewById(R.id.phone_login);

		weiboLogin = (TextView) findViewById(R.id.weibo_login);

		qqLogin = (TextView) findViewById(R.id.qq_login);

		phoneLogin.setOnClickListener(this);
		weiboLogin.setOnClickListener(this);
		qqLogin.setOnClickListener(this);

		mWeiboApi = new WeiboApi(this);

		// Routes Weibo authorization results back to this activity's WeiboAuthListener methods.
		mWeiboApi.setmWeiboAuthListener(this);

		mUserApi = new UserApi(this);

		// Used by the QQ click and by onActivityResult, which forwards results to it.
		mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID",
				getApplicationContext());

		// The other login options stay hidden unless the caller passed fromLogin as true; a
		// missing extra defaults to false.
		if (getIntent() != null) {
			otherLoginView.setVisibility(getIntent().getBooleanExtra(
					"fromLogin", false) ? View.VISIBLE : View.GONE);
		}

	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qq_login:
			TornetraApp.getInstance().onEvent(this, "member_004");
			// With a valid session the click logs out instead of logging in, so a second click is
			// needed to start a fresh QQ authorization.
			if (!mTencent.isSessionValid()) {
				mTencent.login(
						this,
						"get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo",
						new TencentListener());
			} else {
				mTencent.logout(this);
			}
			break;
		case R.id.weibo_login:
			// The authorization result arrives later in onComplete(Bundle) through the listener
			// set in initView.
			mWeiboApi.beginAuth();
			TornetraApp.getInstance().onEvent(this, "member_001");
			break;
		case R.id.phone_login:
			ActivityUtility.goPhoneLogin(this, "sns_reg_verify");
			TornetraApp.getInstance().onEvent(this, "member_005");
			break;
		case R.id.submit:
			// A blank or whitespace-only nickname is rejected before any request, and the return
			// also skips super.onClick.
			if (TextUtils.isEmpty(nickname.getText().toString().trim())) {
				ActivityUtility.toastLong(this, "请先输入昵称");
				return;
			}
			// Only exceptions thrown while starting the request are caught here; server errors
			// arrive in RegisterCallBack.onFailure.
			try {
				doRegister();
			} catch (Exception e) {
				ActivityUtility.toastLong(this, "连接服务器超时,请重试");
				e.printStackTrace();
			}
			break;
		case R.id.female:
			female.setSelected(true);
			male.setSelected(false);
			break;
		case R.id.male:
			female.setSelected(false);
			male.setSelected(true);
			break;
		case R.id.otherlogin:
			// The label's arrow switches to ∨ when the options are shown and to ∧ when they are
			// hidden.
			if (otherLoginView.getVisibility() == View.GONE) {
				otherLoginView.setVisibility(View.VISIBLE);
				otherLogin.setText("其他登录方式∨");
			} else {
				otherLoginView.setVisibility(View.GONE);
				otherLogin.setText("其他登录方式∧");
			}
			break;
		}
		// Runs for every case except the empty-nickname return, so the base class can still handle
		// ids not matched here.
		super.onClick(v);
	}

	/**
	 * Gender is sent as "2" when female is selected and as "1" otherwise.
	 */
	private void doRegister() throws Exception {
		mUserApi.register(nickname.getText().toString().trim(),
				(female.isSelected() ? "2" : "1"), new RegisterCallBack());
	}

	/**
	 * If starting the check throws, syncing is skipped and the screen closes with the refresh
	 * result.
	 */
	private void doHasSync() {
		try {
			mStarApi.hasSyncStar(new hasSyncCallBack());
		} catch (Exception e) {
			backAndFinish();
			e.printStackTrace();
		}
	}

	/**
	 * Counts openings of showSyncDialog. Failed syncs reopen it only while the count is at most 2:
	 * the first prompt sets it to 1, two failures reopen it at 2 and 3, and a third failure closes
	 * the screen, so the prompt opens at most three times.
	 */
	private int tipCount;

	/**
	 * A synchronous error follows the same retry limit as a syncCallBack failure.
	 */
	private void doSync() {
		try {
			mStarApi.syncStar(new syncCallBack());
		} catch (Exception e) {
			e.printStackTrace();
			if (tipCount <= 2) {
				showSyncDialog("同步失败,是否重新同步");
			} else {
				backAndFinish();
			}
		}
	}

	/**
	 * Increments tipCount before building the dialog, so the first prompt counts toward the retry
	 * limit too.
	 */
	private void showSyncDialog(String title) {
		tipCount++;
		AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
		builder.setMessage(title);
		// Confirm sits on the negative button and decline on the positive; decline closes through
		// backAndFinish.
		builder.setNegativeButton("确定同步",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						doSync();
					}
				});
		builder.setPositiveButton("暂不同步",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						backAndFinish();
					}
				});
		AlertDialog dialog = builder.create();
		// Touches outside the dialog do not dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Returns RESULT_OK with refresh set to true to the caller; the Intent names MainActivity but
	 * is used only as result data and is not started.
	 */
	private void backAndFinish() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("refresh", true);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * On status 1 it saves the parsed user and moves on to the sync check, leaving the wait dialog
	 * open for hasSyncCallBack to dismiss; any other outcome dismisses the dialog and shows a
	 * toast.
	 */
	class RegisterCallBack extends AjaxCallBack<Object> {
		@Override
		public void onStart() {
			showDialog("请稍等");
			super.onStart();
		}

		@Override
		public void onSuccess(Object t) {
			if (t != null) {
				if (JSONHelper.getStatus(t.toString()) == 1) {
					UserMainBean userMainBean = (UserMainBean) JsonUtil.getMode(
							t.toString(), UserMainBean.class);
					TornetraApp.getInstance().saveUser(userMainBean.getData());
					doHasSync();
				} else {
					dismissDialog();
					ActivityUtility.toastLong(RegisterActivity.this, "注册失败,请重试");
				}
			} else {
				dismissDialog();
				ActivityUtility.toastLong(RegisterActivity.this, "注册失败,请重试");
			}
			super.onSuccess(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissDialog();
			ActivityUtility.toastLong(RegisterActivity.this, "注册失败,请重试");
			super.onFailure(t, errorNo, strMsg);
		}
	}

	/**
	 * Status 1 from the check opens the sync prompt; any other status, a null reply or a failure
	 * closes the screen with the refresh result.
	 */
	class hasSyncCallBack extends AjaxCallBack<Object> {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(Object t) {
			System.out.println("============" + t.toString());
			dismissDialog();
			if (t != null) {
				if (JSONHelper.getStatus(t.toString()) == 1) {
					showSyncDialog("是否需要同步您的追星记录");
				} else {
					backAndFinish();
				}
			} else {
				backAndFinish();
			}
			super.onSuccess(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissDialog();
			backAndFinish();
			super.onFailure(t, errorNo, strMsg);
		}
	}

	/**
	 * Shared by the Weibo login ("sina") and the QQ login ("qq_connect"). On status 1 it saves the
	 * user and chains to baseUserInfo; otherwise it shows a toast.
	 */
	class OnkeyLoginListener extends AjaxCallBack<Object> {

		private String type;

		public OnkeyLoginListener(String type) {
			this.type = type;
		}

		@Override
		public void onStart() {
			showDialog("正在登录");
			super.onStart();
		}

		@Override
		public void onSuccess(Object t) {
			dismissDialog();
			System.out.println("==============" + t.toString());
			if (t != null && JSONHelper.getStatus(t.toString()) == 1) {
				UserMainBean userMainBean = (UserMainBean) JsonUtil.getMode(
						t.toString(), UserMainBean.class);
				TornetraApp.getInstance().saveUser(userMainBean.getData());
				try {
					mUserApi.baseUserinfo(new baseUserInfo());
				} catch (Exception e) {
					e.printStackTrace();
					dismissDialog();
					finish();
				}
			} else {
				ActivityUtility.toastLong(RegisterActivity.this,
						"授权失败,请重试");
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
	 * Saves the refreshed user and reads data.sync_star: "1" opens the sync prompt, and any other
	 * value finishes without setting a result. A status other than 1 leaves the activity open with
	 * no message.
	 */
	class baseUserInfo extends AjaxCallBack<Object> {
		@Override
		public void onStart() {
			showDialog("正在获取用户信息");
			super.onStart();
		}

		@Override
		public void onSuccess(Object t) {
			System.out.println("===============" + t.toString());
			dismissDialog();
			try {
				JSONObject res = new JSONObject(t.toString());
				if (JSONHelper.getStatus(t.toString()) == 1) {
					UserMainBean userMainBean = (UserMainBean) JsonUtil.getMode(
							t.toString(), UserMainBean.class);

					// Only the Weibo path sets mAccessToken, so QQ logins skip this write.
					if (mAccessToken != null) {
						AccessTokenKeeper.writeAccessToken(RegisterActivity.this,
								mAccessToken);
					}

					TornetraApp.getInstance().saveUser(userMainBean.getData());
					String sync_star = res.getJSONObject("data").getString(
							"sync_star");
					if ("1".equals(sync_star)) {
						showSyncDialog("是否同步追星记录");
					} else {
						finish();
					}
				}
			} catch (Exception e) {
			}

			super.onSuccess(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissDialog();
			finish();
			super.onFailure(t, errorNo, strMsg);
		}
	}

	/**
	 * Status 1 shows a toast and closes with the refresh result; other statuses and network
	 * failures reopen the prompt until tipCount exceeds 2.
	 */
	class syncCallBack extends AjaxCallBack<Object> {
		@Override
		public void onStart() {
			showDialog("正在同步,请稍等");
			super.onStart();
		}

		@Override
		public void onSuccess(Object t) {
			System.out.println("============" + t.toString());
			if (t.toString() != null) {
				if (JSONHelper.getStatus(t.toString()) == 1) {
					ActivityUtility.toastLong(RegisterActivity.this, "同步成功");
					backAndFinish();
				} else {
					if (tipCount <= 2) {
						showSyncDialog("同步失败,是否重新同步");
					} else {
						backAndFinish();
					}
				}
			}
			super.onSuccess(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			if (tipCount <= 2) {
				showSyncDialog("同步失败,是否重新同步");
			} else {
				backAndFinish();
			}
			super.onFailure(t, errorNo, strMsg);
		}
	}

	/**
	 * Receives the Weibo profile request started in onComplete, then passes the raw response, with
	 * the token's uid and token, to onekeyLogin as provider "sina".
	 */
	class weiboInfoListener implements RequestListener {

		@Override
		public void onComplete(String response) {
			dismissDialog();
			try {
				mUserApi.onekeyLogin("sina", mAccessToken.getUid(),
						mAccessToken.getToken(), response, new OnkeyLoginListener(
								"sina"));
			} catch (Exception e) {
				ActivityUtility.toastLong(RegisterActivity.this, "授权失败,请重试");
				e.printStackTrace();
			}

		}

		@Override
		public void onComplete4binary(ByteArrayOutputStream responseOS) {
			dismissDialog();
		}

		@Override
		public void onIOException(IOException e) {
			ActivityUtility.toastLong(RegisterActivity.this, "授权失败,请重试");
			dismissDialog();
		}

		@Override
		public void onError(WeiboException e) {
			ActivityUtility.toastLong(RegisterActivity.this, "授权失败,请重试");
			dismissDialog();
		}

	}

	@Override
	public void onComplete(Bundle values) {
		// Parses the token from the SDK bundle; an invalid session shows a toast that adds the
		// returned code when one is present.
		mAccessToken = Oauth2AccessToken.parseAccessToken(values);

		if (mAccessToken.isSessionValid()) {
			// The token is saved here before the profile fetch and again in baseUserInfo after the
			// server login.
			AccessTokenKeeper.writeAccessToken(this, mAccessToken);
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
	 * On completion it converts the SDK result to a TencentUser and stores it. It then logs into
	 * the server as "qq_connect" with that user's openid and access token and an empty profile
	 * string.
	 */
	class TencentListener implements IUiListener {

		@Override
		public void onCancel() {
			ActivityUtility.toastLong(RegisterActivity.this, "授权取消");
		}

		@Override
		public void onComplete(Object jsonObject) {
			TencentUser tencentUser = TencentUtil.json2User(jsonObject);
			TencentUtil.saveTencentUser(RegisterActivity.this, tencentUser);

			try {
				mUserApi.onekeyLogin("qq_connect", tencentUser.getOpenid(),
						tencentUser.getAccess_token(), "",
						new OnkeyLoginListener("qq_connect"));
			} catch (Exception e) {
				ActivityUtility.toastLong(RegisterActivity.this, "授权失败,请重试");
				e.printStackTrace();
			}

		}

		@Override
		public void onError(UiError e) {
			ActivityUtility.toastLong(RegisterActivity.this, "授权失败");
		}

	}

	/**
	 * Forwards the result to both SDKs so that whichever authorization started it gets its
	 * callback; mWeiboApi is always set in initView, so it needs no null check.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mWeiboApi.authorizeCallBack(requestCode, resultCode, data);
		if (mTencent != null) {
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


}
