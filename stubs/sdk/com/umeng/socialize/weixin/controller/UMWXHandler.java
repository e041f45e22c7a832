// Stand-in for Umeng social com.umeng.socialize.weixin.controller.UMWXHandler (WeChat chat or Moments).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	private boolean toCircle;

	/**
	 * Ignores the app id and secret, which Umeng's handler uses.
	 */
	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}

	public void showCompressToast(boolean show) {
	}

	@Override
	public int getRequestCode() {
		return toCircle ? 10087 : 10086;
	}
}
