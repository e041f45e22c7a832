// Stand-in for Umeng social com.umeng.socialize.weixin.view.WXCallbackActivity: the WeChat reply screen;
// hands its Intent to IWXAPI.handleIntent and closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this);
		finish();
	}

	public void onReq(BaseReq req) {
	}

	/**
	 * Ignores the response, which Umeng's activity passes to its WeChat handler as the share
	 * result.
	 */
	public void onResp(BaseResp resp) {
	}
}
