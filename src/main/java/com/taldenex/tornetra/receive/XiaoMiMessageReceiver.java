/*
 * Handles messages and command results from the Xiaomi push SDK. A message whose notify type is 0
 * is stored as a new system message in the message database and shown as a notification that opens
 * MessageActivity. Any other message has its content used as the article ID and opens
 * DetailActivity directly, after an analytics event is logged. Command results store the
 * registration ID, alias, topic or accepted time window in fields. A register result with one
 * argument also subscribes to the "tornetra" topic.
 */
package com.taldenex.tornetra.receive;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.taldenex.tornetra.bean.YlmMessage;
import com.taldenex.tornetra.db.MessageDbClient;
import com.taldenex.tornetra.ui.MessageActivity;
import com.taldenex.tornetra.ui.detial.activity.DetailActivity;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.tornetra.sns.R;

import java.util.List;

public class XiaoMiMessageReceiver extends PushMessageReceiver {

	/**
	 * Notify type value that onReceiveMessage compares against to pick the system-message path.
	 */
	public static final int SYSMSG = 0;
	public static final int NOTIFYMSG = 5;
	public static final String TAG = "xiaomi";
	/**
	 * Hold the latest values from messages and command results, each overwritten by the next;
	 * mResultCode stays -1 until the first command result arrives.
	 */
	private String mRegId;
	private String mTopic;
	private String mAlias;
	private String mStartTime;
	private String mEndTime;
	private String mMessage;
	private String mCommand;
	private String mReason;
	private long mResultCode = -1;

	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {
		Log.d(TAG, "onReceiveMessage is called. " + message.toString());
		mMessage = message.getContent();
		if (message.getNotifyType() == SYSMSG) {
			Log.d(TAG, "receive system message");

			// 如果是系统消息 存入数据库 并提示用户
			YlmMessage ylmMessage = new YlmMessage();
			// Saved before the notification is posted, with isNew set to "1" and a fixed title;
			// only the content comes from the push.
			ylmMessage.setIsNew("1");
			ylmMessage.setContent(message.getContent());
			ylmMessage.setTitle("系统消息");
			MessageDbClient.getInstance(context).saveModel(ylmMessage);
			notifySysMsg(context, message.getContent());
		} else {
			// The topic takes precedence: the alias is recorded only when the message has no
			// topic.
			if (!TextUtils.isEmpty(message.getTopic())) {
				mTopic = message.getTopic();
			} else if (!TextUtils.isEmpty(message.getAlias())) {
				mAlias = message.getAlias();
			}

			Message msg = Message.obtain();
			msg.obj = message.toString();

			String msg2 = null;
			// The whole message content is passed as the aid extra, while the title and kind
			// extras are sent as null.
			String id = message.getContent();
			String type = null;
			Intent mIntent = new Intent(context, DetailActivity.class);
			startIntent(context, msg2, type, mIntent, id);
		}
	}

	private void startIntent(Context context, String msg, String type, Intent mIntent, String aid) {
		// Logs the "xiaomi_push" analytics event before every detail screen launched from a push.
		MobclickAgent.onEvent(context, "xiaomi_push");

		mIntent.putExtra("kind", type);
		mIntent.putExtra("aid", aid);
		mIntent.putExtra("title", msg);
		mIntent.putExtra("push", true);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mIntent);
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		Log.d(TAG, "onCommandResult is called. " + message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();

		// Arguments are matched by command name and by count. A result with an unexpected count or
		// null arguments only updates the result code and reason below.
		if (arguments != null) {
			if ("register".equals(command) && arguments.size() == 1) {
				// The "tornetra" topic subscription below runs on every register result with one
				// argument, whatever the result code.
				mRegId = arguments.get(0);

				// 订阅 tornetra topic
				MiPushClient.subscribe(context, "tornetra", null);
			} else if (("set-alias".equals(command) || "unset-alias".equals(command)) && arguments.size() == 1) {
				mAlias = arguments.get(0);
			} else if ((MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command) || MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) && arguments.size() == 1) {
				mTopic = arguments.get(0);
			} else if ("accept-time".equals(command) && arguments.size() == 2) {
				mStartTime = arguments.get(0);
				mEndTime = arguments.get(1);
			}
		}
		mResultCode = message.getResultCode();
		mReason = message.getReason();

		Message msg = Message.obtain();
		msg.obj = message.toString();
	}

	private void notifySysMsg(Context mContext, String message) {
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.tc_icon;
		CharSequence tickerText = "娱乐猫系统消息";
		long when = System.currentTimeMillis();
		// This first Notification is replaced by the builder's result below, which sets the same
		// icon, ticker and time.
		Notification notification = new Notification(icon, tickerText, when);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent notificationIntent = new Intent(mContext, MessageActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
		// setLatestEventInfo is gone from the SDK; the builder sets the same title, text and intent.
		notification = new Notification.Builder(mContext).setSmallIcon(icon).setTicker(tickerText).setWhen(when)
				.setContentTitle(tickerText).setContentText(message).setContentIntent(contentIntent).setAutoCancel(true).build();
		// The fixed ID 10 makes each new system message replace the previous notification instead
		// of adding another; auto-cancel removes it once tapped.
		notificationManager.notify(10, notification);
	}
}
