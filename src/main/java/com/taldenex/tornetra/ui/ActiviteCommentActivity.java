/*
 * Screen for writing a comment on an activity post; the post id and the reply target user id
 * arrive as intent extras. Tapping the top-right text checks that the input is not blank and that
 * the user is logged in, then sends the text through ActiviteApi. CommentListener shows a progress
 * dialog during the request and closes the screen only when the response status is 1.
 */
package com.taldenex.tornetra.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.ActiviteApi;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.JSONHelper;
import com.tornetra.sns.R;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 活动评论 ... 
 */
public class ActiviteCommentActivity extends SwipeBackActivity {
	private ActiviteApi mActiviteApi;
	/**
	 * Both ids stay null when the extras are absent and are passed on unchanged.
	 */
	private String weiboId;
	private EditText commentContent;
	private String reply_uid;

	@Override
	protected int getLayout() {
		return R.layout.activity_comment;
	}

	@Override
	protected void initView() {
		commentContent=(EditText) findViewById(R.id.comment_ucontent);
		getMidText().setText("发表评论");
		getRightText().setText("发表");
		getRightText().setOnClickListener(this);
		mActiviteApi=new ActiviteApi(this);
		//获取传递的值
		Intent intent=getIntent();
		if(intent!=null){
			weiboId=intent.getStringExtra("weiboId");
			reply_uid=intent.getStringExtra("reply_uid");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbarrighttv:
			// Whitespace-only input is rejected here, but the untrimmed text is what gets sent.
			if(TextUtils.isEmpty(commentContent.getText().toString().trim())){
				ActivityUtility.toastLong(ActiviteCommentActivity.this, "请先输入评论内容");
				return;
			}
			if(!TornetraApp.getInstance().isLogin()){
				// When logged out the comment is not sent; the typed text stays for after login.
				ActivityUtility.goPhoneLogin(ActiviteCommentActivity.this, null);
			}else{
				try {
					mActiviteApi.activiteComment(reply_uid,weiboId,commentContent.getText().toString(),new CommentListener());
				} catch (Exception e) {
					// Covers only exceptions thrown while starting the request; network errors
					// arrive in onFailure.
					ActivityUtility.toastLong(ActiviteCommentActivity.this, "连接服务器失败,请重试");
					e.printStackTrace();
				}
				}
			break;

		default:
			break;
		}
		super.onClick(v);
	}

	class CommentListener extends AjaxCallBack<Object> {
		@Override
		public void onStart() {
			showDialog("正在提交评论");
			super.onStart();
		}

		@Override
		public void onSuccess(Object t) {
			dismissDialog();
				// Any status other than 1 is treated as failure and the screen stays open so the
				// user can retry.
				if (JSONHelper.getStatus(t.toString())==1) {
					ActivityUtility.toastLong(ActiviteCommentActivity.this, "评论成功");
					finish();
				} else {
					ActivityUtility.toastLong(ActiviteCommentActivity.this, "评论失败,请重试");
			}
			super.onSuccess(t);
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			dismissDialog();
			ActivityUtility.toastLong(ActiviteCommentActivity.this, "评论失败,请重试");
			super.onFailure(t, errorNo, strMsg);
		}

	}
}
