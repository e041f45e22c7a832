/*
 * Handles the broadcasts of the JPush SDK, branching on the intent's action. A new registration ID
 * is saved in preferences. For a logged-in user it is also reported to the server, together with
 * the channel from the app's manifest metadata. Unregister, custom-message and
 * notification-received actions are only logged. When the user opens a notification, its JSON
 * extra is parsed for alert, aid, type and catid, and DetailActivity is started with those values.
 */
package com.taldenex.tornetra.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.taldenex.tornetra.TornetraApp;
import com.taldenex.tornetra.api.UserApi;
import com.taldenex.tornetra.ui.detial.activity.DetailActivity;
import com.taldenex.tornetra.util.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushMessageReceiver extends BroadcastReceiver {
	private static final String TAG = "JpushMessageReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			// Concatenating with "" stores the text "null" when the ID is missing, rather than a
			// null value.
			SPUtil.set(context, "regId", regId+"");
			// 已登录用户把设备号上报服务器
			if (TornetraApp.getInstance().isLogin()) {
				try {
					// The channel comes from the UMENG_CHANNEL meta-data entry of this package's
					// manifest. Any exception while reading it or reporting is printed and the
					// report is skipped, while the ID saved above stays.
					ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
					String channel = appInfo.metaData.getString("UMENG_CHANNEL");
					UserApi api = new UserApi(context);
					api.addPushRegId(regId, channel);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收UnRegistration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String developer_arg0 = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_DEVELOPER_ARG0);
			String content = bundle.getString("cn.jpush.android.ALERT");
			Log.d(TAG, "接收到推送下来的通知的ID: " + notifactionId + " title=" + title + " content=" + content+"developer_arg0="+developer_arg0);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			String extra = bundle.getString("cn.jpush.android.EXTRA");
			// Defaults used when a key is absent: an empty title and type, and "-1" for aid and
			// catid.
			String msg = "";
			String aid = "-1";
			String type = "";
			String catid = "-1";
			// A JSONException keeps whatever values were read before it, and the detail screen is
			// still started below.
			try {
				JSONObject jsonObject = new JSONObject(extra);
				if (jsonObject.has("alert")) {
					// The alert and type values are expected as JSON strings. The handler below catches only
					// JSONException.
					msg = (String) jsonObject.get("alert");
				}
				if (jsonObject.has("aid")) {
					aid = jsonObject.getString("aid");
				}
				if (jsonObject.has("type")) {
					type = (String) jsonObject.get("type");
				}

				if (jsonObject.has("catid")) {
					catid = jsonObject.getString("catid");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage() + "");				
			}
			Log.d(TAG, "打开通知extra=" + extra + " msg=" + msg + " aid=" + aid+" type="+type);

			// Started even when the extra held none of the keys, in which case DetailActivity
			// receives only the defaults above.
			Intent mIntent = new Intent(context, DetailActivity.class);
			startIntent(context, msg, type, mIntent, aid,catid);
		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Passes the values as the extras kind, aid, catid and title, plus push=true.
	 * FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity.
	 */
	private void startIntent(Context context, String msg, String type, Intent mIntent, String aid,String catid) {
		mIntent.putExtra("kind", type);
		mIntent.putExtra("aid", aid);
		mIntent.putExtra("catid", catid);
		mIntent.putExtra("title", msg);
		mIntent.putExtra("push", true);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mIntent);
	}

}
