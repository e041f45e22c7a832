/*
 * Handles JPush broadcasts by branching on the intent action. On registration it stores the
 * registration ID in preferences and, when a user id is present, uploads it through UserApi
 * together with the UMENG_CHANNEL manifest meta-data value. Unregistration, custom messages and
 * received notifications are only logged. Opening a notification parses the JSON extra for alert,
 * aid and type, then launches DetailActivity with them through startIntent.
 */
package com.taldenex.tornetra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.taldenex.tornetra.api.UserApi;
import com.taldenex.tornetra.ui.detial.activity.DetailActivity;
import com.taldenex.tornetra.util.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JpushMessageReceiver extends BroadcastReceiver {
	private static final String TAG = "JpushMessageReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction()))
		{
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			// Appending "" turns a null ID into the string "null" before it is saved.
			SPUtil.set(context, "regId", regId+"");
			// The ID is uploaded only when the current user has a non-empty uid; otherwise it is
			// only kept locally.
			if(!TextUtils.isEmpty(TornetraApp.getInstance().getOauthUser().getUid())){
				try {
					// Any failure here, such as a missing package entry or absent meta-data, is
					// caught and printed, and the upload is skipped.
					ApplicationInfo appInfo = context.getPackageManager()
							.getApplicationInfo(context.getPackageName(),
									PackageManager.GET_META_DATA);
					String channel = appInfo.metaData.getString("UMENG_CHANNEL");
					UserApi userApi = new UserApi(context);
					userApi.addPushRegId(regId, channel);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction()))
		{
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "接收UnRegistration Id : " + regId);
		}
		else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()))
		{
			Log.d(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} 
		else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction()))
		{
			Log.d(TAG, "接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String developer_arg0 = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_DEVELOPER_ARG0);
			String content = bundle.getString("cn.jpush.android.ALERT");
			Log.d(TAG, "接收到推送下来的通知的ID: " + notifactionId+" title="+title+" content="+content+"developer_arg0="+developer_arg0);

		}
		else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()))
		{
			String extra = bundle.getString("cn.jpush.android.EXTRA");
			// These are the defaults: an empty title and type, and aid "-1". Each one stays in
			// place when its key is absent or the extra fails to parse.
			String msg ="",id="-1",type="";
			try {
				JSONObject jsonObject = new JSONObject(extra);
				if(jsonObject.has("alert"))
					msg = (String)jsonObject.get("alert");
				if(jsonObject.has("aid"))
					id = (String)jsonObject.get("aid");
				if(jsonObject.has("type"))
					type = (String)jsonObject.get("type");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage()+"");
			}
			Log.d(TAG, "打开通知extra="+extra+" msg="+msg+" id="+id+" type="+type);
			// The target page gets the parsed values as the extras "kind", "aid" and "title", plus
			// "push" set to true.
			Intent mIntent = new Intent(context, DetailActivity.class);
			startIntent(context,msg,type,mIntent,id); 
		}
		else
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
	}

	//打开推送的内容页面
	private void startIntent(Context context, String msg, String type,
			Intent mIntent, String aid) {
		mIntent.putExtra("kind", type);
		mIntent.putExtra("aid", aid);
		mIntent.putExtra("title", msg);
		mIntent.putExtra("push", true);
		// The context comes from a receiver, not an Activity, so the activity must be started in a
		// new task.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mIntent);
	}
}
