/*
 * Lets the user write a comment and post it with the top bar's right-hand text through
 * ActiviteApi.comment. A blocking dialog covers the request. On a response with status 1 the
 * screen returns RESULT_OK to its caller and closes. Any other status or a network failure shows a
 * retry toast and leaves the text in place.
 */
package com.taldenex.tornetra.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.api.ActiviteApi;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.JSONHelper;
import com.tornetra.sns.R;

import net.tsz.afinal.http.AjaxCallBack;

public class PersonActiviteActivity extends SwipeBackActivity {

	private EditText commentContent;
	private ActiviteApi mActiviteApi;
	@Override
	protected int getLayout() {
		return R.layout.activity_comment;
	}

	@Override
	protected void initView() {
		commentContent = (EditText)findViewById(R.id.comment_ucontent);
		getMidText().setText("发表评论");
		getRightText().setText("发表");
		getRightText().setOnClickListener(this);
		mActiviteApi = new ActiviteApi(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbarrighttv:
			// Whitespace-only text is rejected before any request, but the text sent below is the
			// untrimmed original.
			if (TextUtils.isEmpty(commentContent.getText().toString().trim())){
				ActivityUtility.toastLong(PersonActiviteActivity.this, "请先输入动态内容");
				return;
			}
			try {
				// The catch handles exceptions thrown while the request is issued; network errors
				// arrive later through onFailure.
				mActiviteApi.comment(null, null,commentContent.getText().toString(),new CommentListener());
			} catch (Exception e) {
				ActivityUtility.toastLong(PersonActiviteActivity.this, "连接服务器失败,请重试");
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	class CommentListener extends AjaxCallBack<Object>{
		@Override
		public void onStart() {
			showDialog("正在提交动态");
			super.onStart();
		}
		@Override
		public void onSuccess(Object t) {
			dismissDialog();
			if(JSONHelper.getStatus(t.toString())==1){
				ActivityUtility.toastLong(PersonActiviteActivity.this, "发表成功");
				Intent intent = new Intent(PersonActiviteActivity.this,
						UserInfoActivity.class);
				// RESULT_OK tells a caller that started this screen for a result that a comment
				// was posted; the intent carries no extras.
				setResult(Activity.RESULT_OK, intent);
				finish();
			}else{
				ActivityUtility.toastLong(PersonActiviteActivity.this, "发表失败,请重试");
			}
			super.onSuccess(t);
		}
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissDialog();
			ActivityUtility.toastLong(PersonActiviteActivity.this, "发表失败,请重试");
			super.onFailure(t, errorNo, strMsg);
		}
	}
}
