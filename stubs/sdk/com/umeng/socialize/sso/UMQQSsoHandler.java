// Stand-in for Umeng social com.umeng.socialize.sso.UMQQSsoHandler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
	/**
	 * Ignores both arguments; Umeng's handler keeps the app id and key for Tencent authorization.
	 */
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	@Override
	public int getRequestCode() {
		return 5658;
	}
}
