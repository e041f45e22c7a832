package com.taldenex.tornetra.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.db.MessageDbClient;
import com.taldenex.tornetra.ui.MessageActivity;
import com.taldenex.tornetra.ui.detial.activity.DetailActivity;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/** 小米推送的系统消息存进消息库、发通知，点开是消息盒子 */
@RunWith(RobolectricTestRunner.class)
public class XiaoMiMessageReceiverTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private void push(int notifyType, String content) {
		MiPushMessage m = new MiPushMessage();
		m.setNotifyType(notifyType);
		m.setContent(content);
		m.setTopic("tornetra");
		app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra(PushMessageReceiver.KEY_MESSAGE, m));
		// Settling lets the receiver's database write and notification finish before the
		// assertions run.
		AppTestSupport.settle();
	}

	private Notification notification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// 10 is the id the receiver posts under, so a second post replaces the first.
		return shadowOf(nm).getNotification(10);
	}

	@Test
	public void systemMessageIsStoredNotifiedAndOpensMessageBox() {
		push(XiaoMiMessageReceiver.SYSMSG, "今晚十点系统维护");
		assertEquals(1, MessageDbClient.getInstance(app).queryNewMsgSize());
		// queryMsg(0) lists stored messages newest first, so its first entry is this message,
		// titled 系统消息.
		assertEquals("系统消息", MessageDbClient.getInstance(app).queryMsg(0).get(0).getTitle());
		Notification n = notification();
		assertEquals("今晚十点系统维护", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());

		MessageActivity box = AppTestSupport.launch(MessageActivity.class, open);
		assertTrue(AppTestSupport.screenText(box.getWindow().getDecorView()).contains("今晚十点系统维护"));
		// Opening the box marks the stored message as read.
		assertEquals(0, MessageDbClient.getInstance(app).queryNewMsgSize());
	}

	@Test
	public void otherMessageOpensDetailAndNewSystemMessageReplacesNotification() {
		// The content 21 becomes the aid of the detail intent.
		push(XiaoMiMessageReceiver.NOTIFYMSG, "21");
		Intent detail = AppTestSupport.nextStarted();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("21", detail.getStringExtra("aid"));
		assertTrue(detail.getBooleanExtra("push", false));
		// NOTIFYMSG stores nothing in the message database.
		assertEquals(0, MessageDbClient.getInstance(app).queryMsg(0).size());

		push(XiaoMiMessageReceiver.SYSMSG, "第一条");
		push(XiaoMiMessageReceiver.SYSMSG, "第二条");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Two system messages leave one notification, because both use id 10.
		assertEquals(1, shadowOf(nm).size());
		assertEquals("第二条", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("第二条", MessageDbClient.getInstance(app).queryMsg(0).get(0).getContent());
		// Both messages stay unread even though only one notification is shown.
		assertEquals(2, MessageDbClient.getInstance(app).queryNewMsgSize());
	}

	@Test
	public void registerResultSubscribesToTheTopic() {
		MiPushCommandMessage register = new MiPushCommandMessage();
		register.setCommand("register");
		register.setCommandArguments(Collections.singletonList("reg-1"));
		// Checked first so the assertion below cannot pass on an earlier log line.
		assertFalse(subscribedToTopic());
		app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra(PushMessageReceiver.KEY_COMMAND, register));
		AppTestSupport.settle();
		assertTrue(subscribedToTopic());
	}

	private static boolean subscribedToTopic() {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MiPushClient")) {
			// The subscription shows up as this exact MiPushClient log message.
			if ("subscribe tornetra".equals(item.msg)) return true;
		}
		return false;
	}
}
