/*
 * Starts binding a phone number in two server steps. submit validates the entered number, and
 * checkPhoneListener asks the server whether it is free. Only a status of 1 triggers
 * sendPhoneVerify with the "sns_bind_verify" purpose. getAuthCodeListener then opens the code
 * entry screen with the same trimmed number.
 */
package com.taldenex.tornetra.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.api.UserApi;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.JSONHelper;
import com.taldenex.tornetra.util.StrUtils;
import com.taldenex.tornetra.widget.BoundEditText;
import com.tornetra.sns.R;

import net.tsz.afinal.http.AjaxCallBack;

public class BingdingPhoneActivity extends SwipeBackActivity {
	private BoundEditText phone;
	private Button submit;
	private UserApi mUserApi;

	@Override
	protected int getLayout() {
		return R.layout.activity_bindingphone;
	}

	@Override
	protected void initView() {
		getMidText().setText(R.string.bindingphone);
		phone = (BoundEditText) findViewById(R.id.phone);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		mUserApi = new UserApi(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// An empty or malformed number stops here with a toast. The trimmed text is read again
			// at each later step, so editing the field changes what is sent.
			if (TextUtils.isEmpty(phone.getText().toString().trim())
					|| !StrUtils.isPhoneNum(phone.getText().toString().trim())) {
				ActivityUtility.toastLong(this, "手机号码不合法");
				return;
			}
			mUserApi.checkPhone(phone.getText().toString().trim(),
					new checkPhoneListener());
			break;
		}
		super.onClick(v);
	}

	class checkPhoneListener extends AjaxCallBack<Object> {

		@Override
		public void onStart() {
			showDialog("正在验证手机");
			super.onStart();
		}

		@Override
		public void onSuccess(Object t) {
			dismissDialog();
			// Status 1 means the number is not yet in use; any other status is reported as already
			// taken. The dialog closed above is replaced by the send-code dialog in
			// getAuthCodeListener.onStart.
			if (JSONHelper.getStatus(t.toString()) == 1) {
				try {
					mUserApi.sendPhoneVerify(phone.getText().toString().trim(),
							"sns_bind_verify", new getAuthCodeListener());
				} catch (Exception e) {
					dismissDialog();
					ActivityUtility.toastLong(BingdingPhoneActivity.this, "验证码发送失败,请重试");
				}
			} else {
				ActivityUtility.toastLong(BingdingPhoneActivity.this,
						"该手机号码已经被使用");
			}
			super.onSuccess(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissDialog();
			ActivityUtility.toastLong(BingdingPhoneActivity.this, "验证手机失败,请重试");
			super.onFailure(t, errorNo, strMsg);
		}

	}

	class getAuthCodeListener extends AjaxCallBack<Object> {

		@Override
		public void onStart() {
			showDialog("正在发送验证码");
			super.onStart();
		}

		@Override
		public void onSuccess(Object t) {
			dismissDialog();
			// Only a successful send moves on to the code screen. A null body or a non-1 status
			// just closes the dialog with no message.
			if (t != null && JSONHelper.getStatus(t.toString()) == 1) {
				ActivityUtility.toastLong(BingdingPhoneActivity.this, "验证码已经发送到手机,请注意查收");
				ActivityUtility.goModifyCode(BingdingPhoneActivity.this,
						phone.getText().toString().trim());
			}
			super.onSuccess(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissDialog();
			ActivityUtility.toastLong(BingdingPhoneActivity.this, "验证码发送失败,请重试");
			super.onFailure(t, errorNo, strMsg);

		}

	}
}
