/*
 * Reuses the add-friend screen as registration step 2. It shows a "next" button that marks the
 * session as registering and replaces this screen with AddStarchaserActivity.
 */
package com.taldenex.app.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.taldenex.tornetra.ui.AddFriendActivity;
import com.tornetra.sns.SnsApp;

/**
 * 注册第2步：加好友(就是主程序的添加好友页)，下一步进入添加追星(第3步)
 */
public class FriendRecommendActivity extends AddFriendActivity {

	@Override
	protected void initView() {
		super.initView();
		TextView next = getRightText();
		next.setVisibility(View.VISIBLE);
		next.setText("下一步");
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Must be set before the next screen starts, because AddStarchaserActivity reads
				// it in done() to send the login broadcast.
				SnsApp.getInstance().getWholeParamInfo().setUserRegister(true);
				startActivity(new Intent(FriendRecommendActivity.this, AddStarchaserActivity.class));
				// Finishing means back from the next step does not return here.
				finish();
			}
		});
	}
}
