/*
 * Presents the login-method screen (phone, Weibo, QQ) and carries a third-party login through to
 * the app's own server login. A tap on the Weibo or QQ button runs that SDK's authorization,
 * stores the token, expiry and uid through OtherLogin, and then calls requestOauthLoginOneStep,
 * which sends them to UserAPI.oauthLoginOneStep. That callback copies the returned user into
 * WholeData and the app's LoginToken. It then either opens a registration-step screen or posts
 * Protocol.OAUTHLOGINONESTEP to the handler, whose messageHandler branch picks the next screen
 * from the caller's "from" extra and finishes. A USERLOGIN broadcast takes the same handler path,
 * and the shared progressDialog opened by redirectLoadding is dismissed only by the network
 * callbacks.
 */
package com.tornetra.sns.home;

import com.taldenex.tornetra.api.Protocol;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldenex.app.android.activity.AddStarchaserActivity;
import com.taldenex.app.android.activity.FriendRecommendActivity;
import com.taldenex.app.android.api.UserAPI;
import com.taldenex.app.android.bean.LoginToken;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.tornetra.util.SPUtil;
import com.taldenex.app.android.widget.BaseButton;
import com.taldenex.app.android.widget.BaseWebView;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.AccountAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.keep.SinaWeiboAPI;
import com.tornetra.sns.OtherLogin;
import com.tornetra.sns.R;
import com.tornetra.sns.SnsApp;
import com.tornetra.sns.WholeData;
import com.taldenex.tornetra.ui.home.activity.MainActivity;
import com.tornetra.sns.main.PersionalHomeActivity;
import com.taldenex.tornetra.ui.BindingAccountActivity;
import com.taldenex.tornetra.ui.PhoneLoginActivity;
import com.taldenex.tornetra.ui.RegisterActivity;
import com.taldenex.tornetra.ui.ticket.DistrictCinemaTicketsActivityNew;
import com.tornetra.sns.util.ActivityStackUtil;
import com.tornetra.sns.util.LogUtil;
import com.tornetra.sns.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.tornetra.base.BaseActivity;

/**
 * 登录方式选择页
 */
public class NewLoginListActivity extends BaseActivity {
    /**
     * Broadcast action this screen registers for; receiving it makes the activity treat the login
     * as finished and route onward.
     */
    public static final String USERLOGIN = "New.Login.List.Activity";
    private BaseWebView webview1;
    /**
     * Always empty; it is only forwarded as the "email" extra to BindingAccountActivity.
     */
    private final String email = "";
    private UserAPI userAPI;
    private ImageView mobile_login;
    private ImageView weibo_login, qq_login;
    private Tencent mTencent;
    private SsoHandler mSsoHandler;
    private String oauth_uid;
    /**
     * Holds the raw Weibo profile response from getShow; the same text is also passed directly to
     * the server login call.
     */
    protected String oauth_info = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_list);
        // Both flags are cleared on every open; setUserRegister is turned back on only when the
        // server answers reg_step "3".
        wholeParam.setUserRegister(false);
        wholeParam.setMobilePhone(false);

        findview();
        // The intent field keeps the caller's intent so messageHandler can later read its "from"
        // extra; several branches overwrite it with the next screen's intent.
        intent = getIntent();
        // 初始化ApiClient
        userAPI = UserAPI.getInstance();

        if (intent != null) {
            // When returned to from the phone code login, this screen only routes: "login_success"
            // goes to MainActivity and saves the user, anything else opens RegisterActivity with
            // from=login, and both finish this activity.
            if ("MobileLoginActivity".equals(intent.getStringExtra("from"))) {// 手机验证码登录
                String Success = intent.getStringExtra("login_success");
                if ("login_success".equals(Success)) {// 登录成功
                    this.intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(this.intent);
                    // Persists whatever WholeData currently holds; nothing in this branch
                    // refreshes WholeData first.
                    saveUserData();

                    finish();

                } else {// 登录不成功

                    this.intent = new Intent(getApplicationContext(), RegisterActivity.class);
                    this.intent.putExtra("from", "login");
                    startActivity(this.intent);
                    finish();
                }
            }
            // 注册广播
            registerReceiver(receiver, new IntentFilter(USERLOGIN));
        }

        // The Tencent instance is needed by qqLogin and by onActivityResult, which forwards the QQ
        // login result to it.
        mTencent = Tencent.createInstance(OtherLogin.mAppid, getApplicationContext());
    }

    /**
     * 标记着启动应用
     *
     */
    private void requestAddAppAccessLog() {

        // Reports an app access to the server; it runs after a successful bind, from both the
        // OAUTHLOGINONESTEP branch and toHome.
        UserAPI.getInstance().addAppAccessLog(2);
    }

    /**
     * 处理接受到的message
     */
    @Override
    public void messageHandler(Message msg) {
        super.messageHandler(msg);
        switch (msg.what) {
        case Protocol.IS_EMAIL_BIND:
            hideUpdata();
            // Any reply other than "1" (compared ignoring case) is treated as not bound and opens
            // BindingAccountActivity with the empty email.
            if (!msg.obj.toString().equalsIgnoreCase("1")) {
                BaseUtil.LogI(" 未绑定");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                intent = new Intent(this, BindingAccountActivity.class);
                intent.putExtra("email", email);
                startActivity(intent);
            }
            break;


        // Posted by requestOauthLoginOneStep when the server's data.code is "-5"; the login is
        // retried with regid "1" and an empty oauth_info, reusing the uid and token kept in
        // OtherLogin.
        case -5:
            hideUpdata();
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            // 重新请求登录
            requestOauthLoginOneStep(OtherLogin.oauth_uid, OtherLogin.token, "1", "");
            break;
        // Reached after a server reply with reg_step "100" or after a USERLOGIN broadcast; marks
        // the account as bound, logs the access, then routes by the caller's "from" extra.
        case Protocol.OAUTHLOGINONESTEP:
            OtherLogin.isBind = true;
            requestAddAppAccessLog();

            if (intent != null && intent.getStringExtra("from") != null) {// 根据来源页面跳转

                if (intent.getStringExtra("from").equals("DetailPageActivity")) {

                    // For DetailPageActivity no screen is opened; result code 1 is set with the
                    // caller's intent and delivered by the finish below.
                    setResult(1, intent);

                } else if (intent.getStringExtra("from").equals("DistrictCinemaTicketsActivity")) {
                    intent = new Intent(this, DistrictCinemaTicketsActivityNew.class);
                    // The ticket screen's id and title are read back from SPUtil, defaulting to 0
                    // and "" if nothing was stored.
                    intent.putExtra("id", SPUtil.get(getApplicationContext(), "DistrictCinemaTicketsActivityID", 0));
                    intent.putExtra("title", SPUtil.get(getApplicationContext(), "DistrictCinemaTicketsActivityTitle",
                            ""));
                    startActivity(intent);
                } else if (intent.getStringExtra("from").equals("mPersionalHomeActivity")) {

                    String Uid = intent.getStringExtra("other_uid");
                    String Name = intent.getStringExtra("playname");
                    String Url = intent.getStringExtra("headImageUrl");
                    // This local intent shadows the field, so the field still holds the caller's
                    // intent after this branch.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "dynamic");
                    bundle.putString("other_uid", Uid);
                    bundle.putString("name", Name);
                    bundle.putString("headImageUrl", Url);
                    intent.setClass(this, PersionalHomeActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else if (intent.getStringExtra("from").equals("SeatConfirmActivity")) {
                    // From SeatConfirmActivity the screen just closes so the caller can refresh;
                    // the shared steps below repeat the refresh flag and finish.
                    loginToken.setRefreshWater(true);
                    hideUpdata();
                    finish();
                } else {
                    intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
            } else {
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }

            // Runs after every branch, so each route ends with this activity finished and the
            // refresh flag set.
            loginToken.setRefreshWater(true);
            hideUpdata();
            finish();

            break;
        // Message 1022 goes straight to the main screen through toHome.
        case 1022:
            // 去主界面
            toHome();
            break;


        }

    }

    private void findview() {
        findViewById(R.id.titleLogo).setVisibility(View.VISIBLE);
        TextView tatle = ((TextView) findViewById(R.id.titleText));
        tatle.setText("登录");
        // The title text is set but hidden; the logo is shown in its place and the back button is
        // made invisible, so the close button is the only way out.
        tatle.setVisibility(View.GONE);
        findViewById(R.id.back).setVisibility(View.INVISIBLE);
        findViewById(R.id.myProgressBar).setVisibility(View.GONE);
        BaseButton btnClose = (BaseButton) findViewById(R.id.rightBut);
        btnClose.setVisibility(View.VISIBLE);
        btnClose.setBackgroundResource(R.drawable.close);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnClose.getLayoutParams();
        // Copies the height into the width so the close icon is square, e.g. a 48px-high button
        // becomes 48x48.
        layoutParams.width = layoutParams.height;
        btnClose.setLayoutParams(layoutParams);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NewLoginListActivity.this.finish();
            }
        });

        mobile_login = (ImageView) findViewById(R.id.mobile_login);
        weibo_login = (ImageView) findViewById(R.id.weibo_login);
        qq_login = (ImageView) findViewById(R.id.qq_login);
        // All three buttons share this activity as listener; onClick dispatches on the view id.
        mobile_login.setOnClickListener(this);
        weibo_login.setOnClickListener(this);
        qq_login.setOnClickListener(this);
        webview1 = (BaseWebView) findViewById(R.id.webview1);
        // The web view under the buttons loads its page only when AppConstant.CONNECT_OPEN is set;
        // otherwise it stays empty.
        if (AppConstant.CONNECT_OPEN) {
            webview1.loadUrl("http://www.ticketapp.example/Mobile/Android/LoginAd?v=120");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both SDKs get their authorization result through this callback; mSsoHandler only exists
        // after sinaWeiboLogin has run, hence the null check.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data); // SSO 授权回调
            // 重要：发起 SSO 登陆的 Activity 必须重写onActivityResult
        }
        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the mDialog loading indicator through hideUpdata when the screen leaves the
        // foreground while it is showing.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                hideUpdata();
            }
        }


    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
        case R.id.mobile_login:

            mobileLogin();
            // 友盟统计
            MobclickAgent.onEvent(this, "member_005");
            break;
        case R.id.weibo_login:
            sinaWeiboLogin();
            break;

        case R.id.qq_login:
            qqLogin();
            break;

        default:
            break;
        }
    }

    /**
     * 手机号登录
     */
    private void mobileLogin() {
        intent = new Intent(NewLoginListActivity.this, PhoneLoginActivity.class);
        startActivity(intent);
    }

    /**
     * QQ登录
     */
    private void qqLogin() {
        // With a QQ session that is still valid the tap logs out instead of logging in, so a fresh
        // QQ login needs a second tap.
        if (!mTencent.isSessionValid()) {
            IUiListener listener = new BaseUiListener() {
                @Override
                protected void doComplete(JSONObject values) {
                    try {
                        String openid = values.getString("openid");
                        Long expires_in = values.getLong("expires_in");
                        String tmAccessToken = values.getString("access_token");
                        // expires_in is in seconds and is turned into an absolute time in
                        // milliseconds, e.g. 7776000 s gives now + 7,776,000,000 ms.
                        long tmExpiresTime = System.currentTimeMillis() + expires_in * 1000;

                        // The server call below reads OtherLogin.oauth_uid and OtherLogin.token,
                        // so these saves must come before it.
                        OtherLogin.saveAccessToken(tmAccessToken);
                        OtherLogin.saveExpiresTime(tmExpiresTime);
                        OtherLogin.saveOauthUid(openid);
                        OtherLogin.saveLoginType("qq_connect");
                        SharedPreferencesUtil.saveStr(NewLoginListActivity.this, "qqqqqqqq", tmAccessToken);
                        redirectLoadding();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after the try block, so it is also reached when reading the QQ reply
                    // threw; QQ sends regid "0" while the Weibo path sends "1".
                    requestOauthLoginOneStep(OtherLogin.oauth_uid, OtherLogin.token, "0", "");

                    Log.i("BJW", "QQ登录");

                }
            };
            // The scope string lists every QQ permission requested in one comma-separated value.
            mTencent.login(this, "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,"
                    + "add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,"
                    + "get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo", listener);
        } else {
            mTencent.logout(this);
        }
    }

    /**
     * Sends onComplete into the overridable doComplete; errors and cancels do nothing, so a
     * cancelled QQ login leaves the screen unchanged with no dialog shown.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(JSONObject response) {
            doComplete(response);
        }

        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * 显示等待提示
     */
    private void redirectLoadding() {
        // Each call replaces the shared progressDialog field; it cannot be cancelled, so only the
        // network callbacks or a finish remove it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("");
        progressDialog.setMessage("跳转中,请稍后..");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Also drops this activity from the app's activity stack so it is not kept there after
        // destruction.
        ActivityStackUtil.getInstance().removeActivity(this);
    }

    /**
     * sina weibo登录
     */
    private void sinaWeiboLogin() {
        // 微博 SSO 授权
        WeiboAuth weiboAuth = new WeiboAuth(this, OtherLogin.sina_app_key, // App Key
                OtherLogin.sina_redirecturl, // 授权回调页
                "email,direct_messages_read,direct_messages_write," + "friendships_groups_read,friendships_groups_write,"
                        + "statuses_to_me_read,follow_app_official_microblog," + "invitation_write");

        // Kept in a field so onActivityResult can pass the SSO result back to it.
        mSsoHandler = new SsoHandler(this, weiboAuth);

        mSsoHandler.authorize(new AuthDialogListener());
    }

    /**
     * weibo授权回调
     */
    private class AuthDialogListener implements WeiboAuthListener {

        @Override
        @SuppressLint("SimpleDateFormat")
        public void onComplete(Bundle values) {
            // Weibo returns both values as strings; Oauth2AccessToken derives the absolute expiry
            // time from expires_in.
            String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);

            // An invalid token is ignored: no dialog opens and no uid request is made.
            if (accessToken.isSessionValid()) {
                OtherLogin.saveAccessToken(accessToken.getToken());
                OtherLogin.saveExpiresTime(accessToken.getExpiresTime());
                OtherLogin.saveLoginType("sina");
                // The formatted expiry date is only used for the log line.
                String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                        .format(new Date(accessToken.getExpiresTime()));
                Log.i("BJW", "认证成功: \r\n" + "expires_in: " + expires_in + "\r\n"
                        + "有效期：" + date);
                // 保存登录信息（持久化）
                AccessTokenKeeper.keepAccessToken(NewLoginListActivity.this, accessToken);
                redirectLoadding();
                // Starts the chain get_uid, then getShow, then requestOauthLoginOneStep; each step
                // runs inside the previous step's completion callback.
                get_uid();
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // A Weibo SDK error shows a short failure toast and hides the loading indicator.
            Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
            hideUpdata();
        }
    }

    private void get_uid() {
        // The account API is built from OtherLogin.getSinaOauth2AccessToken() rather than from the
        // token just received.
        AccountAPI accountApi = new AccountAPI(OtherLogin.getSinaOauth2AccessToken());
        accountApi.getUid(new RequestListener() {

            @Override
            public void onComplete(String response) {

                LogUtil.logd("BJW", "获取sina uid: " + response);

                try {
                    JSONObject res = new JSONObject(response);
                    // Stored both in the field, which getShow reads, and in OtherLogin, which
                    // requestOauthLoginOneStep reads.
                    NewLoginListActivity.this.oauth_uid = res.getString("uid");
                    OtherLogin.saveOauthUid(oauth_uid);
                    getShow();

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onComplete4binary(ByteArrayOutputStream responseOS) {

            }

            @Override
            public void onIOException(IOException e) {
                // Network failures dismiss the dialog and post 405; this class's messageHandler
                // has no case for it, so only super.messageHandler acts on it.
                progressDialog.dismiss();
                NewLoginListActivity.this.handler.sendEmptyMessage(405);
            }

            @Override
            public void onError(WeiboException e) {
                progressDialog.dismiss();
                NewLoginListActivity.this.handler.sendEmptyMessage(405);

            }

        });
    }


    private void getShow() {
        SinaWeiboAPI ms = new SinaWeiboAPI(OtherLogin.getSinaOauth2AccessToken());
        // Fetches the Weibo profile for oauth_uid; the raw response is passed on unchanged as
        // oauth_info with regid "1".
        ms.getShow(oauth_uid, new RequestListener() {

            @Override
            public void onComplete(String response) {
                oauth_info = response;
                LogUtil.loge("OtherLogin.oauth_uid>>" + OtherLogin.oauth_uid);

                LogUtil.loge("arg0" + response);
                requestOauthLoginOneStep(OtherLogin.oauth_uid, OtherLogin.token, "1", response);
            }

            @Override
            public void onComplete4binary(ByteArrayOutputStream responseOS) {
            }

            @Override
            public void onError(WeiboException e) {
                progressDialog.dismiss();
                NewLoginListActivity.this.handler.sendEmptyMessage(405);


            }

            @Override
            public void onIOException(IOException e) {
                progressDialog.dismiss();
                NewLoginListActivity.this.handler.sendEmptyMessage(405);


            }


        });
    }

    /**
     * 请求自动绑定登陆
     */
    private void requestOauthLoginOneStep(String oauth_uid, String smAccessToken, String regid, String oauth_info) {

        // The provider comes from OtherLogin.loginType ("qq_connect" or "sina"); the first
        // argument is always empty here.
        userAPI.oauthLoginOneStep("", OtherLogin.loginType, oauth_uid, smAccessToken, regid, oauth_info,
                new com.taldenex.app.android.api.RequestListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(String result) {
                        progressDialog.dismiss();
                        // A failed request dismisses the dialog and shows the timeout notice; no
                        // retry is made.
                        showNetworkTimeout();
                    }

                    @Override
                    public void onComplete(String result) {
                        progressDialog.dismiss();
                        try {
                            JSONObject res = new JSONObject(result);
                            // 登录成功，保存用户信息
                            if (res.getString("status").equals("1")) {
                                JSONObject jo = res.getJSONObject("data");
                                WholeData.userId = jo.getString("uid");
                                WholeData.userEmail = jo.getString("email");
                                WholeData.userAuth = jo.getString("auth");
                                WholeData.loginCode = jo.getString("loginCode");
                                WholeData.nickname = jo.getString("name");
                                LoginToken loginToken = SnsApp.getInstance().getLoginToken();
                                loginToken.setLoginCode(jo.getString("loginCode"));
                                loginToken.setUserAuth(jo.getString("auth"));
                                loginToken.setUserId(jo.getString("uid"));
                                loginToken.setNickName(jo.getString("name"));
                                loginToken.setLoginType(OtherLogin.loginType);
                                loginToken.setUserEmail(jo.getString("email"));
                                SnsApp.getInstance().setLoginToken(loginToken);

                                // 非正常用户
                                if ("2".equals(jo.getString("reg_step"))) {
                                    Intent intent = new Intent(NewLoginListActivity.this, FriendRecommendActivity.class);
                                    startActivity(intent);
                                } else if ("3".equals(jo.getString("reg_step"))) {
                                    wholeParam.setUserRegister(true);
                                    Intent intent = new Intent(NewLoginListActivity.this, AddStarchaserActivity.class);
                                    startActivity(intent);
                                } else if ("100".equals(jo.getString("reg_step"))) {

                                    // 正常
                                    Message msgs = NewLoginListActivity.this.handler.obtainMessage();

                                    // The normal case is routed through the handler, so the same
                                    // OAUTHLOGINONESTEP branch handles it and the USERLOGIN
                                    // broadcast.
                                    msgs.what = Protocol.OAUTHLOGINONESTEP;// 直接切换
                                    NewLoginListActivity.this.handler.sendMessage(msgs);
                                    // 把个人信息存入表中！
                                    saveUserData();
                                }

                            } else {

                                String msg = res.getString("info");

                                JSONObject data = res.getJSONObject("data");
                                String code = data.getString("code");
                                // A failure with data.code "-5" triggers the retry branch; any
                                // other code posts message 4 carrying the server's info text,
                                // which this class's switch does not handle itself.
                                if (code.equalsIgnoreCase("-5")) {

                                    Message msgs = NewLoginListActivity.this.handler.obtainMessage();
                                    msgs.what = -5;
                                    NewLoginListActivity.this.handler.sendMessage(msgs);

                                } else {

                                    Message msgs = NewLoginListActivity.this.handler.obtainMessage();
                                    msgs.what = 4;
                                    msgs.obj = msg;
                                    NewLoginListActivity.this.handler.sendMessage(msgs);

                                }


                            }

                        } catch (Exception e) {

                        }
                    }
                });

        // The analytics event is chosen when the request is issued, not when it succeeds:
        // "qq_connect" counts as member_004 and every other type as member_001.
        if (OtherLogin.loginType.equalsIgnoreCase("qq_connect")) {

            MobclickAgent.onEvent(this, "member_004");
        } else {

            MobclickAgent.onEvent(this, "member_001");
        }
    }

    private void saveUserData() {
        // Mode 0 is Context.MODE_PRIVATE; the preferences file is named by WholeData.USERDATA.
        SharedPreferences settings = SnsApp.getInstance().getApplicationContext().getSharedPreferences(WholeData.USERDATA, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("userId", WholeData.userId);
        editor.putString("userEmail", WholeData.userEmail);
        editor.putString("userAuth", WholeData.userAuth);
        editor.putString("loginCode", WholeData.loginCode);
        editor.putString("nickname", WholeData.nickname);
        // commit writes synchronously on the calling thread, so the values are on disk when this
        // returns.
        editor.commit();
    }

    /**
     * 切换到主界面
     */
    private void toHome() {
        // 向服务器发送请求
        requestAddAppAccessLog();

        // Same end state as the default route of OAUTHLOGINONESTEP (bound flag, access log,
        // MainActivity, finish), but without setting the refresh flag.
        OtherLogin.isBind = true;

        intent = new Intent(NewLoginListActivity.this, MainActivity.class);


        startActivity(intent);

        finish();
    }

    /**
     * 广播返回
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any USERLOGIN broadcast is handled like a server reply with reg_step "100": the
            // handler routes onward and the current WholeData is saved.
            Message msgs = handler.obtainMessage();

            msgs.what = Protocol.OAUTHLOGINONESTEP;

            handler.sendMessage(msgs);

            // 把个人信息存入表中！
            saveUserData();

        }
    };

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the close button and each routing branch, plays the close/open
        // transition.
        overridePendingTransition(R.anim.activity_close, R.anim.activity_open);
    }

}
