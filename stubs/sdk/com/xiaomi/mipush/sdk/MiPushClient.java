// Stand-in for Xiaomi MiPush com.xiaomi.mipush.sdk.MiPushClient: command names; register and subscribe
// only log (no push service, no command results).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {
	public static final String COMMAND_REGISTER = "register";
	public static final String COMMAND_SET_ALIAS = "set-alias";
	public static final String COMMAND_UNSET_ALIAS = "unset-alias";
	public static final String COMMAND_SET_ACCEPT_TIME = "accept-time";
	public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
	public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";

	private static final String TAG = "MiPushClient";

	public static void registerPush(Context context, String appID, String appKey) {
		Log.d(TAG, "registerPush " + appID);
	}

	public static void subscribe(Context context, String topic, String category) {
		Log.d(TAG, "subscribe " + topic);
	}
}
