/*
 * Shows a page built from the flow_limited layout with a fixed title, and its only behaviour is a
 * back button that finishes the activity.
 */
package com.tornetra.sns.more;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tornetra.sns.R;

import org.tornetra.base.BaseActivity;

/**
 * 青春限流：个人中心那一行打开的页面。项目里没有更多关于它内容的东西，只有旧界面的标题栏
 */
public class FlowLimitedActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flow_limited);
		((TextView) findViewById(R.id.titleText)).setText("青春限流");
		// The activity itself is the click listener, because BaseActivity implements
		// View.OnClickListener; onClick below matches the back id.
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}
}
