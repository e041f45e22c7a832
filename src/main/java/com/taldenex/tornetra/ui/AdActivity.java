/*
 * Reuses the web detail screen but clears its middle title text.
 */
package com.taldenex.tornetra.ui;

/**
 * 广告/网页：加载extra "url"，与活动详情同一个网页界面
 */
public class AdActivity extends ActivityDetailWeb {

	@Override
	protected void initView() {
		super.initView();
		getMidText().setText("");
	}
}
