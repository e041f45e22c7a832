// Stand-in for Umeng social com.umeng.socialize.sso.UMSsoHandler: a platform handler that only registers.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

	public abstract int getRequestCode();

	public void addToSocialSDK() {
		SocializeConfig.getSocializeConfig().setSsoHandler(this);
	}

	/** 授权不经过第三方应用, 没有结果要处理 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
