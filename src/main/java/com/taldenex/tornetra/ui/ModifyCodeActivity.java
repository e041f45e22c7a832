/*
 * Shows the verification-code step of binding a phone number. It reads the number from the
 * launching intent, starts a 60-second resend countdown, and submits the typed code to bind that
 * number. A daemon Timer lowers totalTime once per second and posts message 0 to mHandler, which
 * updates or re-enables the resend link on the thread that created the activity. Resending goes
 * through getAuthCodeListener, which restarts the countdown on success. Submitting goes through
 * bindingPhoneListener, which stores the phone on the cached user and moves on to the
 * contact-friend screen.
 */
package com.taldenex.tornetra.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.UserApi;
import com.taldenex.tornetra.bean.User;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.widget.BoundEditText;
import com.tornetra.sns.R;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;

/***
 * 发送验证码成功,弹出修改验证码界面同时开启计时器
 */
public class ModifyCodeActivity extends SwipeBackActivity {
	
	private TextView  phone ,getcode;
	private Button submit;
	private String phoneNum;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Seconds left before a resend is allowed. The timer thread writes it, and mHandler reads it
	 * and resets it.
	 */
	private int  totalTime=60;
	private BoundEditText code;
	private UserApi mUserApi;
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:  
				// Reaching 0 stops the timer and resets the counter to 60, so a later startTime
				// counts a full minute again. For example, 60 ticks after the start the link shows
				// the retry text and can be clicked.
				if (totalTime == 0) {
					stopTime();
					getcode.setText("点击再次获取");
					getcode.setEnabled(true);
					totalTime=60;
				}else {
					getcode.setText(totalTime+"秒后再次获取重发");
					getcode.setEnabled(false);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected int getLayout() {
		return R.layout.activity_modifycode;
	}
	
	@Override
	protected void initView() {
		code=(BoundEditText) findViewById(R.id.code);
		phone=(TextView)findViewById(R.id.phone);
		getcode=(TextView)findViewById(R.id.getcode);
		submit=(Button)findViewById(R.id.submit);
		getcode.setOnClickListener(this);
		submit.setOnClickListener(this);
		if (getIntent()!=null) {
			phoneNum=getIntent().getStringExtra("phone");
		}
		phone.setText("验证码已发送到手机:"+phoneNum);
		mUserApi=new UserApi(this);
		startTime();
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit://进行绑定
			// Blank or whitespace-only input stops here with a toast. Otherwise the trimmed code
			// and the phone from the intent go to the binding request.
			if (TextUtils.isEmpty(code.getText().toString().trim())) {
				ActivityUtility.toastLong(this, "请输入验证码");
				return;
			}
			mUserApi.phoneBinding("sns_bind_verify",phoneNum, code.getText().toString().trim(),new bindingPhoneListener());
			break;
		case R.id.getcode://获取验证码
			try {
				mUserApi.sendPhoneVerify(phoneNum,"sns_bind_verify",new getAuthCodeListener());
			} catch (Exception e) {
				e.printStackTrace();
				dismissDialog();
				ActivityUtility.toastLong(this, "验证码发送失败,请重试");
			}
			break;

		default:
			break;
		}
		super.onClick(v);
	}
	private void startTime() {
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// The count only goes down while it is positive, so once it reaches 0 no more
				// messages are posted, even if the timer keeps running.
				if (totalTime > 0) {
					totalTime--;
					mHandler.sendEmptyMessage(0);
				}
			}
		};
		timer = new Timer(true);
		// The first tick comes after one second and then one every second, all on the timer's own
		// thread.
		timer.schedule(timerTask, 1000, 1000);
	}
	private void stopTime(){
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
		// Cancels the timer so that no more messages reach the handler after the activity is
		// destroyed.
		stopTime();
	}
	
	/**
	 * 获取验证码
	 */
	class getAuthCodeListener extends AjaxCallBack<Object>{
		@Override
		public void onStart() {
			showDialog("正在发送验证码");
			super.onStart();
		}
		@Override
		public void onSuccess(Object t) {
			dismissDialog();
			if (t!=null) {
				// Only a status of 1 counts as sent. Any other status just closes the dialog and
				// does not restart the countdown.
				if (JSONHelper.getStatus(t.toString())==1) {
					ActivityUtility.toastLong(ModifyCodeActivity.this, "验证码已经发送到手机,请注意查收");
					startTime();
				}
			}
			super.onSuccess(t);
		}
		
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissDialog();
			ActivityUtility.toastLong(ModifyCodeActivity.this, "验证码发送失败,请重试");
			super.onFailure(t, errorNo, strMsg);
		}
	}
	
	/**
	 * 绑定手机
	 *
	 */
	class bindingPhoneListener extends AjaxCallBack<Object>{
		@Override
		public void onStart() {
			showDialog("请稍候");
			super.onStart();
		}
		@Override
		public void onSuccess(Object t) {
			dismissDialog();
			if (JSONHelper.getStatus(t.toString())==1) {
				ActivityUtility.toastLong(ModifyCodeActivity.this, "绑定手机成功");
				User  user=TornetraApp.getInstance().getOauthUser();
				user.setPhone(phoneNum);
				TornetraApp.getInstance().saveUser(user);
				
				ActivityUtility.goContactFriend(ModifyCodeActivity.this);
			}else {
				ActivityUtility.toastLong(ModifyCodeActivity.this, "绑定手机失败");
			}
			super.onSuccess(t);
		}
		
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissDialog();
			ActivityUtility.toastLong(ModifyCodeActivity.this, "绑定手机失败,请重试");
			super.onFailure(t, errorNo, strMsg);
		}
	}
	
}
