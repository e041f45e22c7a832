/*
 * Feeds twelve system pushes through XiaoMiMessageReceiver, which stores them in the message
 * database and posts notifications, then opens the message box from the last notification's
 * intent. The box lists ten messages per page, newest first, and opening it brings the unread
 * count to 0. The footer loads the remaining messages until none are left.
 */
package com.taldenex.tornetra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.bean.YlmMessage;
import com.taldenex.tornetra.db.MessageDbClient;
import com.taldenex.tornetra.receive.XiaoMiMessageReceiver;
import com.taldenex.tornetra.ui.adapter.MessageAdapter;
import com.taldenex.tornetra.widget.pullrefreshlistview.PullToRefreshListView;
import com.tornetra.sns.R;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 消息盒子：推送来的系统消息存进 SQLite，列出来(翻页)并标为已读 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	static MessageAdapter adapter(PullToRefreshListView list) {
		return (MessageAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void storedMessagesListNewestFirstAndAreMarkedRead() {
		Application app = RuntimeEnvironment.getApplication();
		XiaoMiMessageReceiver receiver = new XiaoMiMessageReceiver();
		// Messages 1 to 12 arrive in order, so message 12 is the newest.
		for (int i = 1; i <= 12; i++) {
			MiPushMessage m = new MiPushMessage();
			m.setNotifyType(XiaoMiMessageReceiver.SYSMSG);
			m.setContent("系统消息" + i);
			receiver.onReceiveMessage(app, m);
		}
		// All twelve are counted as new before the box opens.
		assertEquals(12, MessageDbClient.getInstance(app).queryNewMsgSize());

		// 点通知打开消息盒子
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		// The last notification's PendingIntent holds the intent that opens the box;
		// getSavedIntent reads it back without sending it.
		Intent open = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
		assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
		MessageActivity screen = AppTestSupport.launch(MessageActivity.class, open);
		final PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.listview);
		// The first page holds ten items, message 12 down to message 3.
		assertEquals(10, adapter(list).getCount());
		assertEquals("系统消息12", ((YlmMessage) adapter(list).getItem(0)).getContent());
		// Opening the box resets the new-message count to 0.
		assertEquals(0, MessageDbClient.getInstance(app).queryNewMsgSize());
		assertTrue(list.getHasMore());

		((View) list.findViewById(R.id.listview_foot_more).getParent()).performClick();
		// The second page appends the remaining two, so item 11 is the oldest, message 1.
		assertEquals(12, adapter(list).getCount());
		assertEquals("系统消息1", ((YlmMessage) adapter(list).getItem(11)).getContent());
		((View) list.findViewById(R.id.listview_foot_more).getParent()).performClick();
		// A further load finds nothing: hasMore turns false, the footer shows the end text and the
		// count stays at 12.
		assertFalse(list.getHasMore());
		assertEquals("没有更多消息了", ((TextView) list.findViewById(R.id.listview_foot_more)).getText().toString());
		assertEquals(12, adapter(list).getCount());
	}
}
