/*
 * Verifies a phone number with an SMS code, either to log in or to bind the number to the
 * logged-in user, chosen by the type extra. The get-code button checks the number and requests a
 * code. On success it starts a 60-second countdown: a Timer thread decrements totalTime and posts
 * message 0 to mHandler, which updates the button label on the main thread. Submit checks both
 * fields and calls phoneBinding or phoneLogin. LoginListener then saves the result and closes, or
 * shows an error.
 */
package com.taldenex.tornetra.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.UserApi;
import com.taldenex.tornetra.bean.User;
import com.taldenex.tornetra.bean.PhoneUserMainBean;
import com.taldenex.tornetra.constant.AppConstant;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.JsonUtil;
import com.taldenex.tornetra.util.StrUtils;
import com.tornetra.sns.R;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLoginActivity extends SwipeBackActivity {
	private EditText phoneNum,authCode;
	private TextView getCode;
	private Button submit;
	private UserApi mUserApi;
	/**
	 * "sns_bind_verify" binds the number to the logged-in user (ma 1055); anything else logs in.
	 */
	private String type;
	private Timer timer;
	private  TimerTask timerTask;
	/**
	 * Seconds left before a new code may be requested. The Timer thread decrements it and the main
	 * thread reads it through mHandler.
	 */
	private int totalTime = 60;
	/**
	 * Created while the activity is constructed, so it runs on the main thread and can touch
	 * views, which the timer thread cannot.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// At 0 the label resets and the button becomes clickable again.
				if (totalTime == 0) {
					getCode.setText("获取");
					getCode.setClickable(true);
				} else {
					getCode.setText(totalTime + "秒后重发");
					getCode.setClickable(false);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected int getLayout() {
		return R.layout.activity_phonelogin;
	}

	@Override
	protected void initView() {
		 phoneNum = (EditText)findViewById(R.id.phonenum);
		 authCode = (EditText)findViewById(R.id.authcode);
		 getCode = (TextView)findViewById(R.id.getcode);
		 submit = (Button)findViewById(R.id.submit);
		 getCode.setOnClickListener(this);
		 submit.setOnClickListener(this);
		 getMidText().setText("登陆");
		 mUserApi = new UserApi(this);
		 // A missing extra gives null, which fails the PHONEBIND comparison below and selects the
		 // login path.
		 type = getIntent().getStringExtra("type");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			 if(TextUtils.isEmpty(phoneNum.getText().toString().trim()) ||
					 !StrUtils.isPhoneNum(phoneNum.getText().toString().trim())){
				 ActivityUtility.toastLong(PhoneLoginActivity.this, "手机号码不合法");
				 return;
			 }
			 if( TextUtils.isEmpty(authCode.getText().toString().trim())){
				 ActivityUtility.toastLong(PhoneLoginActivity.this, "验证码不合法");
				 return;
			 }
		     try {
		    	if (UserApi.PHONEBIND.equals(type)) {
		    		mUserApi.phoneBinding(type, phoneNum.getText().toString().trim(),
		    				authCode.getText().toString().trim(), new LoginListener());
		    	} else {
			    mUserApi.phoneLogin(AppConstant.USER_NAME, phoneNum.getText().toString().trim(),
			    		authCode.getText().toString().trim(),new LoginListener());	
		    	}
			} catch (Exception e) {
				e.printStackTrace();
				dismissDialog();
				ActivityUtility.toastLong(PhoneLoginActivity.this, "连接服务器失败,请检查网络后重试");
			}
			break;
		case R.id.getcode:
			if (TextUtils.isEmpty(phoneNum.getText().toString().trim())||
					!StrUtils.isPhoneNum(phoneNum.getText().toString().trim())) {
				ActivityUtility.toastLong(PhoneLoginActivity.this, "手机号码不合法");
				return;
			}
			try {
				mUserApi.sendPhoneVerify(phoneNum.getText().toString().trim(),
						UserApi.PHONEBIND.equals(type) ? type : "sns_reg_verify", new getAuthCodeListener());
			} catch (Exception e) {
				e.printStackTrace();
				dismissDialog();
				ActivityUtility.toastLong(PhoneLoginActivity.this, "验证码发送失败,请重试");
			}
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	class LoginListener extends AjaxCallBack<Object>{
		@Override
		public void onStart() {
			showDialog("请稍候");
			super.onStart();
		}
		@Override
		public void onSuccess(Object t) {
			dismissDialog();
			// There are three outcomes. Status 1 while binding updates the user, status 1 while
			// logging in saves the returned user, and anything else reads data.code from the body.
			if(t!= null && JSONHelper.getStatus(t.toString())==1 && UserApi.PHONEBIND.equals(type)){
				// the bound number goes on the logged-in user
				User user = TornetraApp.getInstance().getOauthUser();
				user.setPhone(phoneNum.getText().toString().trim());
				TornetraApp.getInstance().saveUser(user);
				finish();
			}else if(t!= null && JSONHelper.getStatus(t.toString())==1){
				// If parsing yields null, the screen stays open and shows no message.
				PhoneUserMainBean userMainBean = (PhoneUserMainBean) JsonUtil.getMode(t.toString(), PhoneUserMainBean.class);
			      if (userMainBean != null){
			    	  TornetraApp.getInstance().savePhoneUser(userMainBean.getData());
			    	  System.out.println("userinfo"+userMainBean.getData());
			    	  finish();
			      }
			}else{
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					JSONObject dataJsonObject = jsonObject.getJSONObject("data");
					// A code of -3 shows the wrong-code toast and other codes show a generic
					// failure. A body without data or code only prints the stack trace.
					if (dataJsonObject.getInt("code") == -3){
						ActivityUtility.toastLong(PhoneLoginActivity.this, "验证码错误,请重试");
					}
					else{
						ActivityUtility.toastLong(PhoneLoginActivity.this, "登录失败,请重试");
					}
				} catch (JSONException e) {	
				    e.printStackTrace();
				}
			}
			super.onSuccess(t);
		}
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissDialog();
			ActivityUtility.toastLong(PhoneLoginActivity.this, "连接服务器失败,请检查网络后重试");
			super.onFailure(t, errorNo, strMsg);
		}
	}
      class getAuthCodeListener extends AjaxCallBack<Object>{
    	  @Override
		public void onStart() {
    		  showDialog("正在发送验证码");
    		super.onStart();
    	}
    	  @Override
		public void onSuccess(Object t) {
    		 dismissDialog();
    		 if(t!= null && JSONHelper.getStatus(t.toString())==1){
    			     ActivityUtility.toastLong(PhoneLoginActivity.this, "验证码已经发送到手机,请注意查收");
    			     // Disabled at once so a tap before the first tick cannot request again; the
    			     // handler keeps it disabled until the count reaches 0.
    			     getCode.setClickable(false);
    			     startTime();
    		 }
    		super.onSuccess(t);
    	}
    	  @Override
    	public void onFailure(Throwable t, int errorNo, String strMsg) {  
    		  dismissDialog();
    		  ActivityUtility.toastLong(PhoneLoginActivity.this, "验证码发送失败,请重试");
    		super.onFailure(t, errorNo, strMsg);
    	}
      }
      private void startTime() {
  		// restart the countdown for each new code request
  		stopTime();
  		totalTime = 60;
  		timerTask = new TimerTask() {
  			@Override
  			public void run() {
  				if (totalTime > 0) {
  					totalTime--;
  					mHandler.sendEmptyMessage(0);
  				}
  			}
  		};
  		timer = new Timer(true);
  		// The first tick comes after one second, then one each second. 60 becomes 59 after 1 s and
  		// reaches 0 after 60 s, when the label resets; later ticks change nothing because
  		// totalTime is no longer above 0. The timer is a daemon, so it does not keep the process
  		// alive.
  		timer.schedule(timerTask, 1000, 1000);
  	}
  	private void stopTime() {
  		if (timer != null) {
  			timer.cancel();
  			timerTask = null;
  		}
  		if (timerTask != null) {
  			timerTask.cancel();
  			timerTask = null;
  		}
  	}
  	@Override
  	protected void onDestroy() {
  		super.onDestroy();
  		// Stops the timer so no ticks post to mHandler after the activity is gone.
  		stopTime();
  	}
}
