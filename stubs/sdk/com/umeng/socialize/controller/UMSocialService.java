// Stand-in for Umeng social com.umeng.socialize.controller.UMSocialService.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMediaObject;

public interface UMSocialService {
	void setShareMedia(UMediaObject media);

	SocializeConfig getConfig();

	/** 打开分享面板 */
	void openShare(Activity activity, boolean forceLogin);
}
