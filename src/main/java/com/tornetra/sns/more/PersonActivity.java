/*
 * Shows the signed-in user's personal page: nickname, avatar, the binding state of phone, Sina
 * Weibo and QQ, a daily check-in button, and entries to orders, coupons and other screens.
 * onCreate binds the views and starts a background bind-status request, and its reply reaches
 * messageHandler, which fills the binding labels and sets loading; onClick ignores the bind rows
 * until loading is set. Binding an unbound Weibo or QQ account runs that SDK's OAuth flow, whose
 * callbacks call binData, and the OAUTHBINDLOGIN reply then refetches both the binding status and
 * the basic user info. onResume refetches status while onOrOff is set and user info while the
 * static loadImage is true. Logging out through the confirmation dialog clears stored login state,
 * starts MainActivity and kills the process.
 */
package com.tornetra.sns.more;

import com.taldenex.tornetra.api.Protocol;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldenex.app.android.activity.MyStarchaserActivity;
import com.taldenex.app.android.api.RequestListener;
import com.taldenex.app.android.api.UserAPI;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.app.android.utils.MediaUtils;
import com.taldenex.tornetra.util.SPUtil;
import com.taldenex.app.android.widget.BaseButton;
import com.taldenex.tornetra.widget.ImageViewRoundAbs;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.keep.SinaWeiboAPI;
import com.tornetra.sns.OtherLogin;
import com.tornetra.sns.R;
import com.tornetra.sns.SnsApp;
import com.taldenex.tornetra.ui.AboutActivity;
import com.taldenex.tornetra.ui.BindingAccountActivity;
import com.taldenex.tornetra.ui.BingdingPhoneActivity;
import com.taldenex.tornetra.ui.UserInfoActivity;
import com.taldenex.tornetra.ui.ticket.MyOrderAllActivity;
import com.taldenex.tornetra.ui.home.activity.MainActivity;
import com.tornetra.sns.main.MyCouponActivity;
import com.tornetra.sns.main.PersionalHomeHander;
import com.tornetra.sns.service.MessageService;
import com.tornetra.sns.structure.BindStatus;
import com.tornetra.sns.structure.User;
import com.tornetra.sns.util.ActivityStackUtil;
import com.taldenex.tornetra.util.DialogUtil;
import com.tornetra.sns.util.ExceptionUtil;
import com.tornetra.sns.util.LogUtil;
import com.tornetra.sns.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.tornetra.base.BaseActivity;
import org.tornetra.db.impl.IBindProgamDaoImpl;
import org.tornetra.entity.BindProgam;
import org.tornetra.util.Util;

/**
 * Serves as the click listener for both the page's views, through onClick(View), and the logout
 * confirmation dialog, through onClick(DialogInterface, int).
 */
public class PersonActivity extends BaseActivity implements DialogInterface.OnClickListener {

	/**
	 * Last status from a GETBINDSTATUS reply; init copies its fields into the strings below.
	 */
	private BindStatus bindStatus;
	private RelativeLayout ps_tr_head, myOrder, myCoupons, flowLimit, aboutUs,
			ps_tr_phone, ps_tr_sin, ps_tr_qq, ps_tr_facebook, my_starchaser,
			ps_tr_head_data;
	/**
	 * onOrOff is set when a status request or a bind flow starts and cleared when a status reply
	 * arrives, so onResume asks again while it stays set. loading stays false until the first
	 * status reply, and the bind rows ignore taps until then.
	 */
	private boolean onOrOff, loading;
	private BaseButton btnSign;
	/**
	 * Holds "0" for unbound and "1" for bound, which is how onClick and init branch on it; it is
	 * null before the first status reply.
	 */
	private String sina;
	private String qq_connect, qq_connectName, sinaName,mobileName;
	private TextView persion_install_name;
	private ImageViewRoundAbs persional_install_head;
	private TextView logoutId, persional_phone;
	// 绑定
	public final String ONBIND = "0";
	// 解除绑定
	public final String BIND = "1";
	private TextView ps_tr_sin_txt, ps_tr_qq_txt;// qq_connect,sina
	/**
	 * Request codes checked in onActivityResult: the first for BingdingPhoneActivity, the second
	 * for UserInfoActivity opened from the head_data row.
	 */
	public final int REQUEST_PS_TR_PHONE = 1;
	public final int MYDETAILINFO = 4;
	private Tencent mTencent;
	SsoHandler mSsoHandler;
	/**
	 * mobile uses the same "0"/"1" convention as sina.
	 */
	protected String mobile, userName = null;
	/**
	 * Raw profile JSON from the Weibo show call; the QQ flow passes null in its place.
	 */
	protected String oauth_info;
	private String imgUrl;

	private final ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Message code posted by every auth failure or cancel; messageHandler only logs it and
	 * dismisses the dialog.
	 */
	private final short RETURNERR = 1000;//返回错误
	private SnsApp app;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.persional_install);
		// Must be set before iniTopButton, which reads the nickname from the app's login token.
		app = SnsApp.getInstance();
		iniTopButton();
		requestData();
		// Created here and never reset, so onActivityResult always finds it non-null and forwards
		// results.
		mTencent = Tencent.createInstance(OtherLogin.mAppid, getApplicationContext());
	}
	
	/**
	 * Null or empty URLs are skipped; otherwise the options show the loading placeholder until the
	 * image arrives.
	 */
	private void getHeadImag(String imgUrl){
		if (!TextUtils.isEmpty(imgUrl)) {
			imageLoader.displayImage(imgUrl, persional_install_head.getImageView(), options);
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ps_tr_head:
			intent = new Intent(this, UserInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.ps_tr_head_data:
			intent = new Intent(this, UserInfoActivity.class);
			// Opened for a result so the MYDETAILINFO branch can refresh the name and avatar on
			// return.
			startActivityForResult(intent, MYDETAILINFO);
			break;
		case R.id.ps_tr_phone:
			// The phone row opens binding only when mobile is "0"; "1" means already bound and the
			// tap does nothing.
			if (loading && !"1".equals(mobile)) {
				if ("0".equals(mobile)) {
					onOrOff = true;
					Intent intent = new Intent(this, BingdingPhoneActivity.class);
					intent.putExtra("bindName", getString(R.string.phone));
					startActivityForResult(intent, REQUEST_PS_TR_PHONE);
				}
			}
			break;
		case R.id.ps_tr_sin:// 新浪微博
			// For Weibo and QQ, "1" opens BindingAccountActivity with the account type, while "0"
			// starts the OAuth flow and sets onOrOff so status is refetched when the page resumes.
			if (loading && !TextUtils.isEmpty(sina)) {
				if (sina.equals("1")) {
					Intent intent = new Intent(this, BindingAccountActivity.class);
					intent.putExtra("bindName", "sina");
					startActivity(intent);
				} else if (sina.equals("0")) {
					onOrOff = true;
					bindSinaWeibo();
				}
			}
			break;
		case R.id.ps_tr_qq:
			if (loading && !TextUtils.isEmpty(qq_connect)) {
				if (qq_connect.equals("1")) {
					Intent intent = new Intent(this, BindingAccountActivity.class);
					intent.putExtra("bindName", "qq_connect");
					startActivity(intent);
				} else if (qq_connect.equals("0")) {
					onOrOff = true;
					qqLogin();
				}
			}
			break;
		case R.id.my_starchaser:
			intent = new Intent(this, MyStarchaserActivity.class);
			startActivity(intent);
			break;
		case R.id.myOrder:
			intent = new Intent(this, MyOrderAllActivity.class);
			startActivity(intent);
			break;
		case R.id.myCoupons:
			intent = new Intent(this, MyCouponActivity.class);
			startActivity(intent);
			break;
		case R.id.flowLimit:// 青春限流
			intent = new Intent(this, FlowLimitedActivity.class);
			startActivity(intent);
			break;
		case R.id.aboutUs:
			intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.logoutId:
			// Passes this activity as the listener, so the chosen button is handled in
			// onClick(DialogInterface, int).
			DialogUtil.create(this, getString(R.string.prompt), getString(R.string.determine_exit), getString(R.string.cancel2), getString(R.string.exitapp), this);
			break;
			
		case R.id.rightBut://签到
			sign();
			break;
		default:
			break;
		}
	}

	/**
	 * Binds the views, hides the progress bar, logo and back button, and turns the title bar's
	 * right button into the check-in button.
	 */
	private void iniTopButton() {
		persion_install_name = (TextView) findViewById(R.id.persion_install_name);
		persion_install_name.setText(app.getLoginToken().getNickName());
		findViewById(R.id.myProgressBar).setVisibility(View.GONE);
		findViewById(R.id.titleLogo).setVisibility(View.GONE);
		ps_tr_head = (RelativeLayout) findViewById(R.id.ps_tr_head);
		ps_tr_head_data = (RelativeLayout) findViewById(R.id.ps_tr_head_data);
		myOrder = (RelativeLayout) findViewById(R.id.myOrder);
		myCoupons = (RelativeLayout) findViewById(R.id.myCoupons);
		flowLimit = (RelativeLayout) findViewById(R.id.flowLimit);
		aboutUs = (RelativeLayout) findViewById(R.id.aboutUs);
		ps_tr_phone = (RelativeLayout) findViewById(R.id.ps_tr_phone);
		ps_tr_sin = (RelativeLayout) findViewById(R.id.ps_tr_sin);
		ps_tr_qq = (RelativeLayout) findViewById(R.id.ps_tr_qq);
		logoutId = (TextView) findViewById(R.id.logoutId);
		persional_phone = (TextView) findViewById(R.id.persional_phone);
		ps_tr_sin_txt = (TextView) findViewById(R.id.ps_tr_sin_txt);
		ps_tr_qq_txt = (TextView) findViewById(R.id.ps_tr_qq_txt);
		persional_install_head = (ImageViewRoundAbs) findViewById(R.id.persional_install_head);

		findViewById(R.id.back).setVisibility(View.GONE);
		((TextView) findViewById(R.id.titleText)).setText("个人");
		my_starchaser = (RelativeLayout) findViewById(R.id.my_starchaser);
		ps_tr_facebook = (RelativeLayout) findViewById(R.id.ps_tr_facebook);
		btnSign = (BaseButton) findViewById(R.id.rightBut);
		btnSign.setVisibility(View.VISIBLE);
		btnSign.setTextSize(16);
		btnSign.setOnClickListener(this);
		btnSign.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) btnSign.getLayoutParams();
		// The margin is scaled by screen density; for example, a density of 3.0 gives 45 pixels.
		rlParams.rightMargin = (int) (AppConstant.density * 15);
		ps_tr_head.setOnClickListener(this);
		myOrder.setOnClickListener(this);
		myCoupons.setOnClickListener(this);
		flowLimit.setOnClickListener(this);
		aboutUs.setOnClickListener(this);
		logoutId.setOnClickListener(this);
		ps_tr_phone.setOnClickListener(this);
		ps_tr_sin.setOnClickListener(this);
		ps_tr_qq.setOnClickListener(this);
		my_starchaser.setOnClickListener(this);
		ps_tr_facebook.setOnClickListener(this);
		ps_tr_head_data.setOnClickListener(this);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to the Weibo SsoHandler, which exists only after bindSinaWeibo ran, and to
		// Tencent before the result code is checked, so their auth flows complete whatever the
		// code.
		if (mTencent != null) {
			if (mSsoHandler != null) {
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
			mTencent.onActivityResult(requestCode, resultCode, data);

			// Any result other than RESULT_OK stops here, so the request-code branches below only
			// read data from successful results.
			if (resultCode == RESULT_OK) {
				userName = data.getStringExtra("userName");
			} else {
				return;
			}
			switch (requestCode) {
			case REQUEST_PS_TR_PHONE:
				// "is" true means the phone was bound: mobile becomes "1", the row shows an arrow
				// and this activity finishes.
				boolean is = data.getBooleanExtra("is", false);
				if (is) {
					mobile = "1";
					persional_phone.setText("");
					persional_phone.setBackgroundResource(R.drawable.tc_arrowbtn);
					finish();
				} else {
					mobile = "0";
				}
				break;
			case MYDETAILINFO:
				if (!TextUtils.isEmpty(data.getStringExtra("userName"))) {
					persion_install_name.setText(data.getStringExtra("userName"));
				}
				// The avatar URL is read back from preferences under "imgUrl", the key the
				// BASICINFOUSER branch writes.
				imgUrl = SharedPreferencesUtil.getStr(this, "imgUrl", null);
				getHeadImag(imgUrl);
				break;
			}
		}
	}

	/**
	 * Receives the replies posted by the background request handlers and the RETURNERR posted by
	 * the auth callbacks.
	 */
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		switch (msg.what) {
		case RETURNERR:
			LogUtil.loge("错误返回");
			dismissDialog();
			break;
		case Protocol.GETBINDSTATUS:// 绑定状态返回成功
			init(msg);
			// Enables the bind rows and stops onResume from refetching status.
			loading = true;
			onOrOff = false;
			break;
		case Protocol.BASICINFOUSER://PersionalHomeHander
			PersionalHomeHander persionalHomeHandler = (PersionalHomeHander)msg.obj;
			User user = persionalHomeHandler.getUser();
			// Stops onResume from refetching user info; the flag is public and static, so other
			// code can set it again.
			loadImage = false;
			SharedPreferencesUtil.saveStr(this, "imgUrl", user.getUheadUrl());
			persion_install_name.setText(user.getNickname());
			getHeadImag(user.getUheadUrl());
			// A check-in status of "1" means the user has already checked in; isSign then makes
			// sign() only show a toast.
			if ("1".equals(user.getCheckin_status())) {
				isSign = true;
				btnSign.setText("已签到");
			}else{
				isSign = false;
				btnSign.setText("签到");
			}
			break;
		// After a bind reply: toast on result "1", refetch status, mark the row bound, store a
		// BindProgam record for the current user, refetch basic info and send a broadcast.
		case Protocol.OAUTHBINDLOGIN:// 绑定
			hideUpdata();
			BindHandler bindHandler = (BindHandler) msg.obj;
			if ("1".equals(bindHandler.getBindResult())) {
				DialogUtil.toast(this, "绑定成功", 1);
			}
			requestData();
			
			IBindProgamDaoImpl ib = IBindProgamDaoImpl.getHelper(this);
			// Any type other than "qq_connect" is handled as Sina.
			if ("qq_connect".equals(bindHandler.getType())) {
				ps_tr_qq_txt.setText("");
				ps_tr_qq_txt.setBackgroundResource(R.drawable.tc_arrowbtn);
				ib.add(new BindProgam("qq_connect", 0, 0, 0, 0, 0, 0,_userId));
			} else {
				ps_tr_sin_txt.setText("");
				ps_tr_sin_txt.setBackgroundResource(R.drawable.tc_arrowbtn);
				ib.add(new BindProgam("sina", 0, 0, 0, 0, 0, 0,_userId));
			}
			requestData(Protocol.BASICINFOUSER, null);
			sendBroadcast(new Intent(SENDBROADCAST));
			break;
		}
	}

	/**
	 * Copies the status into fields and updates the labels: "0" shows a blue Bind label; for the
	 * phone, "1" shows the number in gray; for Weibo and QQ, any value other than "0" with a
	 * non-empty name shows the name in gray; otherwise the label is left unchanged.
	 */
	private void init(Message msg) {
		BindStatusHandler handler = (BindStatusHandler) msg.obj;
		bindStatus = handler.getBindStatus();
		mobile = bindStatus.getMobile();
		sina = bindStatus.getSina();
		qq_connect = bindStatus.getQq_connect();
		qq_connectName = bindStatus.getQq_connectName();
		sinaName = bindStatus.getSinName();
		mobileName = bindStatus.getMobileName();
		if("0".equals(mobile)){
			persional_phone.setText(getString(R.string.bind));
			persional_phone.setBackgroundColor(Color.WHITE);
			persional_phone.setTextColor(getResources().getColor(R.color.bluebtnnor));
		}else if("1".equals(mobile)){
			persional_phone.setText(mobileName);
			persional_phone.setBackgroundColor(Color.WHITE);
			persional_phone.setTextColor(getResources().getColor(R.color.whole_gray));
		}
		
		if (sina.equals("0")) {
			ps_tr_sin_txt.setBackgroundColor(Color.WHITE);
			ps_tr_sin_txt.setText(getString(R.string.bind));
			ps_tr_sin_txt.setTextColor(getResources().getColor(R.color.bluebtnnor));
		}else if(!TextUtils.isEmpty(sinaName)){
			ps_tr_sin_txt.setBackgroundColor(Color.WHITE);
			ps_tr_sin_txt.setText(sinaName);
			ps_tr_sin_txt.setTextColor(getResources().getColor(R.color.whole_gray));
		}
		if (qq_connect.equals("0")) {
			ps_tr_qq_txt.setBackgroundColor(Color.WHITE);
			ps_tr_qq_txt.setText(getString(R.string.bind));
			ps_tr_qq_txt.setTextColor(getResources().getColor(R.color.bluebtnnor));
		}else if(!TextUtils.isEmpty(qq_connectName)){
			ps_tr_qq_txt.setBackgroundColor(Color.WHITE);
			ps_tr_qq_txt.setText(qq_connectName);
			ps_tr_qq_txt.setTextColor(getResources().getColor(R.color.whole_gray));
		}
	}

	/**
	 * Runs PersionalHomeHander on a new thread; messageHandler expects its reply under
	 * BASICINFOUSER, with the handler object as msg.obj.
	 */
	private void requestData(short pro, String uid) {
		PersionalHomeHander hander = PersionalHomeHander.getInstance(
				handler);
		hander.pullValue(pro, uid);
		new Thread(hander).start();
	}

	/**
	 * Called from the Weibo and QQ success callbacks; runs BindHandler on a new thread, and the
	 * reply is handled under OAUTHBINDLOGIN.
	 */
	private void binData(String type, String token, String oauth_uid,
			String oauth_info) {
		BindHandler bindHandler = BindHandler.getIntence(
				handler);
		bindHandler.putValue(type, token, oauth_uid, oauth_info);
		new Thread(bindHandler).start();
	}

	private void requestData() {
		// Set before the request so that if the page resumes before the reply arrives, status is
		// requested again.
		onOrOff = true;
		BindStatusHandler bindStatusHandler = BindStatusHandler.getIntance(
				handler);
		new Thread(bindStatusHandler).start();
	}

	// ////////////////////////////////////////////登陆//////////////////////////////////////////////////
	// 新浪微博登陆
	public void bindSinaWeibo() {
		// The progress display shown here is hidden by hideUpdata when the OAUTHBINDLOGIN reply
		// arrives.
		showUpdate();
		WeiboAuth weiboAuth = new WeiboAuth(this, OtherLogin.sina_app_key,
				OtherLogin.sina_redirecturl,
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog," + "invitation_write");
		// Kept in a field so onActivityResult can pass the SSO result back to it.
		mSsoHandler = new SsoHandler(this, weiboAuth);
		mSsoHandler.authorize(new AuthDialogListener());
	}

	/**
	 * On success it reads the token, expiry and uid, then fetches the Weibo profile and binds with
	 * the raw profile JSON; errors and cancel post RETURNERR.
	 */
	private class AuthDialogListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			final String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			final String uid = values.getString("uid");
			Oauth2AccessToken accessToken = new Oauth2AccessToken(token,
					expires_in);
			// When the token is not valid, no profile call is made and no message is sent.
			if (accessToken.isSessionValid()) {
				SinaWeiboAPI ms = new SinaWeiboAPI(accessToken);
				ms.getShow(uid, new com.sina.weibo.sdk.net.RequestListener() {
					@Override
					public void onIOException(IOException arg0) {
						handler.sendEmptyMessage(RETURNERR);
					}

					@Override
					public void onError(WeiboException arg0) {
						handler.sendEmptyMessage(RETURNERR);
					}

					@Override
					public void onComplete4binary(ByteArrayOutputStream arg0) {
					}

					@Override
					public void onComplete(String result) {
						oauth_info = result;
						LogUtil.loge("用户的基本信息>>>>>" + result);
						binData("sina", token, uid, result);
					}
				});
			}
		}

		@Override
		public void onWeiboException(WeiboException arg0) {
			handler.sendEmptyMessage(RETURNERR);
			ExceptionUtil.printErrors(arg0);
		}

		@Override
		public void onCancel() {
			handler.sendEmptyMessage(RETURNERR);
		}
	}

	// QQ登陆
	private void qqLogin() {

		// With no valid session it starts login, and the listener binds with the openid and access
		// token and saves both in preferences; with a valid session it only logs out and sends no
		// bind request.
		if (!mTencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					try {
						String openid = values.getString("openid");
						String tmAccessToken = values
								.getString("access_token");
						Log.e("Dev", "QQbangding" + openid);
						binData("qq_connect", tmAccessToken, openid, null);
						SharedPreferencesUtil.saveStr(PersonActivity.this, "qqtoken", tmAccessToken);
						SharedPreferencesUtil.saveStr(PersonActivity.this, "openid", openid);
					} catch (JSONException e) {
						Log.i("DEV", "QQ登陆(JSONException e)>>s>>>>>");
						e.printStackTrace();
					}
					Log.i("DEV", "QQ登陆");
				}
			};
			mTencent
					.login(
							PersonActivity.this,
							"get_user_info,get_simple_userinfo,get_user_profile,"
									+ "get_app_friends,add_share,add_topic,list_album,upload_pic,"
									+ "add_album,set_user_face,get_vip_info,get_vip_rich_info,"
									+ "get_intimate_friends_weibo,match_nick_tips_weibo",
							listener);

		} else {
			mTencent.logout(PersonActivity.this);
		}
	}

	/**
	 * Sends a successful response to doComplete, which the qqLogin listener overrides; errors and
	 * cancel post RETURNERR.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(JSONObject response) {
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {
			LogUtil.d("DEV", "QQ登陆doComplete>>>>>>>");
		}

		@Override
		public void onError(UiError e) {
			handler.sendEmptyMessage(RETURNERR);
			LogUtil.d("DEV", "QQ登陆UiError e>>>>>>>");

		}

		@Override
		public void onCancel() {
			handler.sendEmptyMessage(RETURNERR);
			LogUtil.d("DEV", "QQ登陆onCancel>>>>>>");

		}
	}

	// //////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Static, so the value is shared by every instance; it starts true and is cleared when basic
	 * info arrives.
	 */
	public static boolean loadImage = true;

	@Override
	public void onResume() {
		// Refetches status while a bind is in progress, and user info while loadImage is set.
		if (onOrOff) {
			requestData();
		}
		if(loadImage){
			requestData(Protocol.BASICINFOUSER, null);
		}
		super.onResume();
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// which equal to 1 runs the logout; any other value only dismisses the dialog.
		if (which != 1) {
			dialog.dismiss();
		}
		if (which == 1) {
			// Logout order: clear cookies, third-party login data and the app's token and cache,
			// close tracked activities, cancel notification 1, stop MessageService, clear the
			// image memory cache, reset login preferences, then start MainActivity with "from" set
			// to "exit".
			Util.clearCookies(this);
			OtherLogin.clearSharedPreference();
			OtherLogin.clearLogin(this);
			app.clearLoginToken();
			app.clearShareCacheData();
			ActivityStackUtil.getInstance().KillActivity();
			int pid = android.os.Process.myPid();
			Intent intent = new Intent(this, MainActivity.class);
			app.setUpdate(true);
			intent.putExtra("from", "exit");
			app.getWholeParamInfo()
					.getNotificationManager().cancel(1); 
			Intent stopService = new Intent(this, MessageService.class);
			stopService(stopService);
			imageLoader.clearMemoryCache();
			// app is set to null only after its last use, the notification cancel above.
			app = null;
			MediaUtils.onDestroy();
			SharedPreferencesUtil.saveBoolean(this, "mobileLogin", false);
			SPUtil.set(this, "async_weibo_tip", false);
			SPUtil.set(this, "async_qq_tip", false);
			startActivity(intent);
			// startActivity is called before the kill, so the MainActivity launch request has
			// already been issued when this process ends.
			android.os.Process.killProcess(pid);
		}
	}
	
	/**
	 * Set from the check-in status in user info, or after a check-in reply.
	 */
	private boolean isSign = false;
	/**
	 * Shows mr_nv for an empty URI and empty_photo while loading; memory caching is off on
	 * low-memory devices and disk caching is always on.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.mr_nv).cacheInMemory(!AppConstant.IsLowMemory).cacheOnDisc(true)
			.showImageOnLoading(R.drawable.empty_photo).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

	/**
	 * When not yet checked in, calls the Sign API with the user id, showing progress on start and
	 * hiding it on completion or failure; a failure shows the network timeout message.
	 */
	private void sign(){
		if (isSign) {
			showToast("请明天再来");
		}else{
			UserAPI.getInstance().Sign(app.getLoginToken().getUserId(), new RequestListener() {
				
				@Override
				public void onStart() {
					showUpdate();
				}
				
				@Override
				public void onFailure(String result) {
					hideUpdata();
					showNetworkTimeout();
				}
				
				@Override
				public void onComplete(String result) {
					hideUpdata();
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A status of 1 shows the "data" message; any other status shows "info".
						if (jsonObject.getInt("status") == 1) {
							showToast(jsonObject.getString("data"),true);
						}else{
							showToast(jsonObject.getString("info"),true);
						}
						// The button is marked as checked in whatever the status; a JSON parse
						// error skips this, so the user can tap again.
						isSign = true;
						btnSign.setText("已签到");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} 
	}
}
