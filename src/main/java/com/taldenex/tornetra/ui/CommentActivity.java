/*
 * Composes and posts a comment or a reply. The UserCommentBean passed in the "UserCommentBean"
 * intent extra supplies the live, category, article, parent comment and user ids. When it names a
 * parent user, the input hint shows "@" plus that name. Tapping the top-bar right text checks for
 * content and login, then submitComment posts through ActiviteApi and closes the screen on status
 * 1.
 */
package com.taldenex.tornetra.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.ActiviteApi;
import com.taldenex.tornetra.bean.UserCommentBean;
import com.taldenex.tornetra.db.DataDbClient;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.JSONHelper;
import com.tornetra.sns.R;

import net.tsz.afinal.http.AjaxCallBack;

public class CommentActivity extends SwipeBackActivity {

	private EditText commentContent;
	private DataDbClient dataDbClient;
	private ActiviteApi mActiviteApi;
	/**
	 * Stays null when the extra is absent, and in that case submitComment sends nothing.
	 */
	private UserCommentBean comment;

	@Override
	protected int getLayout() {

		return R.layout.activity_comment;
	}

	@Override
	protected void initView() {
		commentContent = (EditText) findViewById(R.id.comment_ucontent);
		getMidText().setText("发表评论");
		getRightText().setText("发表");
		getRightText().setOnClickListener(this);
		mActiviteApi = new ActiviteApi(this);
		dataDbClient = new DataDbClient(this);
		Intent intent = getIntent();
		if (intent != null) {
			comment = (UserCommentBean) getIntent().getSerializableExtra(
					"UserCommentBean");
		}
		
		if(comment != null){
			if(!TextUtils.isEmpty(comment.getParent_user_name())){
				commentContent.setHint("@"+comment.getParent_user_name());
			}
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Empty content is rejected before the login check. A user who is not logged in is sent to
		// phone login, and the typed text stays in the field.
		case R.id.topbarrighttv:

			if (TextUtils.isEmpty(commentContent.getText().toString().trim())) {
				ActivityUtility.toastLong(CommentActivity.this, "请先输入评论内容");
				return;
			}
			if (!TornetraApp.getInstance().isLogin()) {
				ActivityUtility.goPhoneLogin(this, null);
			} else {
				try {
					submitComment(comment, commentContent.getText().toString()
							.trim());
				} catch (Exception e) {
					ActivityUtility
							.toastLong(CommentActivity.this, "连接服务器失败,请重试");
					e.printStackTrace();
				}
			}

			break;

		}
		super.onClick(v);
	}

	private void submitComment(UserCommentBean comment, String content) {
		// Login is checked again here as well as in onClick, so a direct call still redirects when
		// not logged in.
		if (!TornetraApp.getInstance().isLogin()) {
			ActivityUtility.goPhoneLogin(this, null);
		} else {
			if (comment != null) {
				// The ids come from the passed comment in this order: live id, category id,
				// article id, comment id, user id. The trimmed text follows them.
				mActiviteApi.submitCommentContent(comment.getLiveid(), comment.getCatid(), comment.getArticleid(), comment.getId(), comment.getUser_id(), content, new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						showDialog("正在提交评论");
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						dismissDialog();
						// On status 1 the screen finishes. Otherwise the server's message from the
						// body is shown, and the user can edit and resend.
						if (JSONHelper.getStatus(t.toString()) == 1) {
							ActivityUtility.toastLong(CommentActivity.this, "评论成功");
							if(!TextUtils.isEmpty(comment.getParent_user_id())){
								
							}
							finish();
						}else{
							ActivityUtility.toastLong(CommentActivity.this, JSONHelper.getMsg(t.toString()));
						}
						super.onSuccess(t);
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						dismissDialog();
						// On a network failure, the toast shows the message supplied by the HTTP
						// library.
						ActivityUtility.toastLong(CommentActivity.this, strMsg);
						super.onFailure(t, errorNo, strMsg);
					}

				});
			}

		}
	}

}
