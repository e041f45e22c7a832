/*
 * Feedback screen. The typed text is trimmed and posted as the content of an ActiviteParamter to
 * the USERFEEDBACK protocol, and on a status-1 reply it is appended to the list shown above the
 * input. replies backs the ArrayAdapter, so adding to it and notifying shows the new entry. Only
 * feedback sent successfully is listed, and the list is kept only in this screen's fields.
 */
package com.taldenex.tornetra.ui.home.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.taldenex.tornetra.SwipeBackActivity;
import com.taldenex.tornetra.api.Protocol;
import com.taldenex.tornetra.api.TaldenexApi;
import com.taldenex.tornetra.http.parameter.ActiviteParamter;
import com.taldenex.tornetra.util.ActivityUtility;
import com.taldenex.tornetra.util.JSONHelper;
import com.tornetra.sns.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 意见反馈：输入内容发送给服务器(ma 1036 USERFEEDBACK, 字段content)，发出的反馈列在上方
 */
public class CustomActivity extends SwipeBackActivity {
	private ListView replyList;
	private EditText sendContent;
	private Button sendBtn;
	private List<String> replies;
	private ArrayAdapter<String> adapter;
	private TaldenexApi mApi;

	@Override
	protected int getLayout() {
		return R.layout.activity_custom;
	}

	@Override
	protected void initView() {
		getMidText().setText("意见反馈");
		replyList = (ListView) findViewById(R.id.fb_reply_list);
		sendContent = (EditText) findViewById(R.id.fb_send_content);
		sendBtn = (Button) findViewById(R.id.fb_send_btn);
		replies = new ArrayList<String>();
		adapter = new ArrayAdapter<String>(this, R.layout.fb_custom_item, R.id.fb_reply_item, replies);
		replyList.setAdapter(adapter);
		sendBtn.setOnClickListener(this);
		mApi = new TaldenexApi(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fb_send_btn:
			// content is final so the callback adds exactly the text that was sent, even if the
			// field changes while waiting.
			final String content = sendContent.getText().toString().trim();
			// Whitespace-only input trims to empty and is rejected before any request.
			if (TextUtils.isEmpty(content)) {
				ActivityUtility.toastLong(this, "请输入反馈内容");
				return;
			}
			ActiviteParamter parameter = new ActiviteParamter();
			parameter.setContent(content);
			try {
				mApi.post(String.valueOf(Protocol.USERFEEDBACK), parameter, new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						showDialog("正在发送");
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						dismissDialog();
						if (t != null && JSONHelper.getStatus(t.toString()) == 1) {
							// The input is cleared only on success, so a failed send keeps the
							// text for a retry.
							replies.add(content);
							adapter.notifyDataSetChanged();
							sendContent.setText("");
							ActivityUtility.toastLong(CustomActivity.this, "感谢您的反馈");
						} else {
							// With a reply but a status other than 1, the message
							// JSONHelper.getMsg takes from the reply is shown.
							ActivityUtility.toastLong(CustomActivity.this,
									t == null ? "发送失败,请重试" : JSONHelper.getMsg(t.toString()));
						}
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						dismissDialog();
						ActivityUtility.toastLong(CustomActivity.this, "连接服务器失败,请检查网络后重试");
						super.onFailure(t, errorNo, strMsg);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				ActivityUtility.toastLong(this, "发送失败,请重试");
			}
			break;
		default:
			break;
		}
		// The parent's onClick runs for every click, after the feedback handling.
		super.onClick(v);
	}
}
