/*
 * Logs the current user into XMPP on a background thread, then receives chat messages, stores each
 * one through the content providers, and on the main thread posts a notification and hands the
 * message to each registered Imessage. onStartCommand starts a login only when no ChatManager is
 * held and no login thread is alive. login publishes cm and serviceName as statics, which getCm
 * and getServiceName expose to other code. Incoming messages pass through messageListener, which
 * is attached to every chat the manager creates. onDestroy clears cm and closes the connection, so
 * the next start logs in again.
 */
package com.tornetra.sns.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.tornetra.sns.Imessage;
import com.tornetra.sns.R;
import com.tornetra.sns.SnsApp;
import com.tornetra.sns.WholeData;
import com.tornetra.sns.circles.CirclesDiscussActivity;
import com.tornetra.sns.im.chat.ImMessage;
import com.tornetra.sns.im.chat.MessageParser;
import com.tornetra.sns.im.util.XmppTool;
import com.tornetra.sns.util.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;
import org.tornetra.entity.LatestMsg;
import org.tornetra.entity.Ofuser;

/**
 * 聊天服务：用当前用户登录 XMPP，收到的消息存进本地库，聊天界面没打开时发通知，
 * 再交给登记的 Imessage
 */
public class MessageService extends Service {
	private static final String TAG = "MessageService";
	/**
	 * 通知 id，退出登录时取消
	 */
	private static final int NOTIFY_ID = 1;
	/**
	 * CopyOnWriteArrayList lets the main-thread dispatch loop iterate while listeners add or
	 * remove themselves; addImessage ignores null and duplicates.
	 */
	private static final List<Imessage> imessages = new CopyOnWriteArrayList<Imessage>();
	/**
	 * Static so it outlives one service instance; onStartCommand also uses it as the "already
	 * logged in" test.
	 */
	private static ChatManager cm;
	private static String serviceName;
	private Thread loginThread;
	private Handler mainHandler;

	public static void addImessage(Imessage imessage) {
		if (imessage != null && !imessages.contains(imessage)) {
			imessages.add(imessage);
		}
	}

	public static void removeImessage(Imessage imessage) {
		imessages.remove(imessage);
	}

	/**
	 * 没连上时是 null
	 */
	public static ChatManager getCm() {
		return cm;
	}

	public static String getServiceName() {
		return serviceName;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Messages arrive on a Smack thread, and this handler moves the notification and listener
		// calls onto the main thread.
		mainHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Skipped when already connected or while a login is still running, so repeated starts
		// don't launch parallel logins.
		if (cm == null && (loginThread == null || !loginThread.isAlive())) {
			loginThread = new Thread(new Runnable() {
				@Override
				public void run() {
					login();
				}
			}, TAG);
			loginThread.start();
		}
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onStartCommand again and so retries the login.
		return START_STICKY;
	}

	/**
	 * 用户名是用户 id，密码是 auth
	 */
	private void login() {
		String userId = SnsApp.getInstance().getLoginToken().getUserId();
		String auth = SnsApp.getInstance().getLoginToken().getUserAuth();
		// Without a user id there is nothing to authenticate; cm stays null, so a later start
		// tries again.
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		try {
			XMPPConnection con = XmppTool.getConnection();
			// The connection from XmppTool can already be authenticated; login is then skipped,
			// but the listener setup below still runs.
			if (!con.isAuthenticated()) {
				con.login(userId, auth, "android");
			}
			serviceName = con.getServiceName();
			ChatManager manager = con.getChatManager();
			manager.addChatListener(new ChatManagerListener() {
				@Override
				public void chatCreated(Chat chat, boolean createdLocally) {
					// 自己创建的会话也要收对方的回复
					chat.addMessageListener(messageListener);
				}
			});
			// cm is assigned only after the listener is attached, so a non-null getCm always
			// belongs to a manager whose chats deliver messages here.
			cm = manager;
			LogUtil.logd(TAG, "登录成功 " + userId + "@" + serviceName);
		} catch (Exception e) {
			LogUtil.logd(TAG, "登录失败 " + e);
			// On any failure the connection is closed and cm stays null, which lets the next
			// onStartCommand retry.
			XmppTool.closeConnection();
		}
	}

	private final MessageListener messageListener = new MessageListener() {
		@Override
		public void processMessage(Chat chat, Message message) {
			// A message without a body never reaches the parser, the storage or the listeners.
			if (TextUtils.isEmpty(message.getBody())) {
				return;
			}
			final ImMessage imMessage = new MessageParser().parseMessage(message.getBody());
			// 发送者 id 取自对方的 JID
			imMessage.setUc_uid(StringUtils.parseName(message.getFrom()));
			// Saving runs on the listener thread before the main-thread post, so the rows already
			// exist when listeners react.
			saveMessage(imMessage);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					// WholeData.flag is true while the chat screen is open; only then is the
					// notification skipped, and listeners still get the message either way.
					if (!WholeData.flag) {
						notifyMessage(imMessage);
					}
					for (Imessage imessage : imessages) {
						imessage.processMessage(imMessage, serviceName, cm);
					}
				}
			});
		}
	};

	/**
	 * 存消息记录、最近消息和联系人
	 */
	private void saveMessage(ImMessage imMessage) {
		try {
			// Both the sender's JID name and the login user id must parse as longs; otherwise a
			// NumberFormatException lands in the catch and nothing is stored.
			long uid = Long.valueOf(imMessage.getUc_uid());
			long self = Long.valueOf(SnsApp.getInstance().getLoginToken().getUserId());
			long time = System.currentTimeMillis();
			ContentResolver cr = getContentResolver();
			// The 1 or 0 taken from WholeData.flag records whether the message arrived while the
			// chat screen was open.
			org.tornetra.entity.Message msg = new org.tornetra.entity.Message(uid, self, 1, imMessage.getNum(),
					imMessage.getContent(), 0L, WholeData.flag ? 1 : 0, 1, 1, time);
			msg.setReceiver(1);
			cr.insert(org.tornetra.entity.Message.MESSAGE_URI, msg.getContentValues());
			String[] self_args = new String[] { String.valueOf(self) };
			ContentValues latest = new ContentValues();
			latest.put("content", imMessage.getContent());
			latest.put("ctime", time);
			// Update or insert: ImProvider turns the uid in the uri into "uid = ?" combined with
			// "uc_uid = self". For example, sender 42 and self 7 update rows where uid = 42 AND
			// uc_uid = 7, and a full latest row is inserted when none matched.
			if (cr.update(ContentUris.withAppendedId(LatestMsg.LATESTMSG_URI, uid), latest, "uc_uid = ?", self_args) == 0) {
				LatestMsg latestMsg = new LatestMsg();
				latestMsg.setUid(uid);
				latestMsg.setUc_uid(self);
				latestMsg.setMsg_type(imMessage.getMsg_type());
				latestMsg.setContent_type(imMessage.getContent_type());
				latestMsg.setContent(imMessage.getContent());
				latestMsg.setCtime(time);
				cr.insert(LatestMsg.LATESTMSG_URI, latestMsg.getContentValues());
			}
			ContentValues user = new ContentValues();
			user.put("mtime", time);
			// The same update-or-insert for the contact list: it refreshes mtime for the sender,
			// or creates the contact row on that sender's first message.
			if (cr.update(ContentUris.withAppendedId(Ofuser.OFUSER_URI, uid), user, "uc_uid = ?", self_args) == 0) {
				Ofuser ofuser = new Ofuser();
				ofuser.setUid(uid);
				ofuser.setUc_uid(self);
				ofuser.setMtime(time);
				cr.insert(Ofuser.OFUSER_URI, ofuser.getContentValues());
			}
		} catch (Exception e) {
			// Storage errors are logged and swallowed, so the notification and the listeners still
			// run for this message.
			LogUtil.logd(TAG, "保存消息失败 " + e);
		}
	}

	/**
	 * 通知栏提示，点开进入和发送者的聊天
	 */
	@SuppressWarnings("deprecation")
	private void notifyMessage(ImMessage imMessage) {
		NotificationManager nm = SnsApp.getInstance().getWholeParamInfo().getNotificationManager();
		Intent intent = new Intent(this, CirclesDiscussActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("uc_uid", imMessage.getUc_uid());
		intent.putExtra("playername", imMessage.getuName());
		intent.putExtra("headImageUrl", imMessage.getnHead());
		intent.putExtra("notion", true);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
		// whose extras are replaced by the newest sender's.
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = new Notification.Builder(this);
		// Channels exist from API 26. Creating an existing channel id again is a no-op on the
		// platform, so this runs on every message.
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel channel = new NotificationChannel(TAG, getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT);
			nm.createNotificationChannel(channel);
			builder.setChannelId(TAG);
		}
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(imMessage.getuName())
				.setContentText(imMessage.getContent()).setContentIntent(pi).setAutoCancel(true);
		// The fixed id makes each new message replace the previous notification instead of
		// stacking another one.
		nm.notify(NOTIFY_ID, builder.build());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static cm makes the next onStartCommand log in again.
		cm = null;
		XmppTool.closeConnection();
	}
}
