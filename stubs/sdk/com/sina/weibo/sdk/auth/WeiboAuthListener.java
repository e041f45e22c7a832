// Stand-in for the Sina Weibo SDK 2.x com.sina.weibo.sdk.auth.WeiboAuthListener.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
	/** values: access_token, expires_in, uid */
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onCancel();
}
