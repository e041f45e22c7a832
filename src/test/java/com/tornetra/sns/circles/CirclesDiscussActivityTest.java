package com.tornetra.sns.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.taldenex.tornetra.AppTestSupport;
import com.taldenex.tornetra.bean.User;
import com.tornetra.sns.R;
import com.tornetra.sns.SnsApp;
import com.tornetra.sns.service.MessageService;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.tornetra.entity.LatestMsg;
import org.tornetra.entity.Ofuser;

import stub.api.ApiServer;
import stub.xmpp.XmppServer;

/**
 * one-to-one chat through MessageService and a real XMPP server (Vysper) on 127.0.0.1. The app
 * user is 1001 (小林); 1002 (阿杰) is a friend, 1003 and 1004 are not. Peers are plain smack clients.
 */
@RunWith(RobolectricTestRunner.class)
public class CirclesDiscussActivityTest {
	private ApiServer api;
	private XmppServer xmpp;
	private ServiceController<MessageService> service;
	private ActivityController<CirclesDiscussActivity> screen;
	private Peer[] peers = new Peer[0];

	@Before
	public void setUp() {
		api = ApiServer.start();
		xmpp = XmppServer.start();
		for (String uid : new String[] { "1001", "1002", "1003", "1004" }) {
			xmpp.addUser(uid, auth(uid));
		}
	}

	@After
	public void tearDown() {
		if (screen != null && !screen.get().isDestroyed()) screen.pause().stop().destroy();
		if (service != null) service.destroy();
		for (Peer p : peers) {
			// smack 3.2's disconnect can wait on a TLS read until the server ends the stream: it runs aside
			Thread t = new Thread(p.con::disconnect);
			t.setDaemon(true);
			t.start();
		}
		xmpp.stop();
		api.stop();
	}

	/** A message from the friend 1002 is notified and shows; the reply reaches 1002 and is stored. */
	@Test
	public void chatWithFriend() throws Exception {
		login();
		Peer ajie = peers("1002")[0];
		ajie.send("晚上一起看电影吗");
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(AppTestSupport.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		open(shadowOf(n.contentIntent).getSavedIntent());
		assertTrue(AppTestSupport.waitFor(() -> bubbles().contains("晚上一起看电影吗")
				&& SnsApp.getInstance().getWholeParamInfo().isFriend()));

		send("好啊，七点见");
		Message got = ajie.inbox.poll(15, TimeUnit.SECONDS);
		assertNotNull(got);
		assertTrue(got.getFrom(), got.getFrom().startsWith("1001@"));
		JSONObject body = new JSONObject(got.getBody());
		assertEquals("好啊，七点见", body.getString("content"));
		assertEquals("1001", body.getString("uid"));
		assertEquals("msg", body.getString("msg_type"));
		assertEquals("好啊，七点见|1", column(org.tornetra.entity.Message.MESSAGE_URI,
				"content || '|' || send_state", "uid = 1002 AND uc_uid = 1001 AND receiver = 0"));
		assertTrue(bubbles().contains("好啊，七点见"));
		assertEquals("1", column(Ofuser.OFUSER_URI, "count(*)", "uid = 1002 AND uc_uid = 1001"));
		// the reply updates the friend's latest-message row, and adds none
		assertEquals("1|好啊，七点见", column(LatestMsg.LATESTMSG_URI, "count(*) || '|' || content", "uid = 1002"));

		ajie.send("那就七点");
		assertTrue(AppTestSupport.waitFor(() -> bubbles().contains("那就七点")));
		screen.pause().stop().destroy();
		assertTrue(AppTestSupport.waitFor(() -> api.data().lastRequest("1050") != null));
		assertEquals("1002", api.data().lastRequest("1050").get("uid"));
	}

	/**
	 * The open chat shows only the peer's messages (sender from the JID); every message is stored, the
	 * latest message is updated per peer, and opening marks read only that peer's messages.
	 */
	@Test
	public void onlyThePeersMessagesShow() throws Exception {
		login();
		Peer[] p = peers("1002", "1003");
		p[1].send("在吗");
		p[0].send("第一条");
		assertTrue(AppTestSupport.waitFor(() -> "2".equals(column(org.tornetra.entity.Message.MESSAGE_URI, "count(*)", "receiver = 1"))));
		open(chatWith("1002", "阿杰"));
		assertTrue(AppTestSupport.waitFor(() -> bubbles().contains("第一条")));
		assertFalse(bubbles().contains("在吗"));
		assertEquals("1", column(org.tornetra.entity.Message.MESSAGE_URI, "isread", "uid = 1002"));
		assertEquals("0", column(org.tornetra.entity.Message.MESSAGE_URI, "isread", "uid = 1003"));

		p[1].send("还在吗");
		assertTrue(AppTestSupport.waitFor(() -> "还在吗".equals(column(LatestMsg.LATESTMSG_URI, "content", "uid = 1003"))));
		p[0].send("第二条");
		assertTrue(AppTestSupport.waitFor(() -> bubbles().contains("第二条")));
		AppTestSupport.settle();
		assertFalse(bubbles().contains("还在吗"));
		assertEquals("1|第二条", column(LatestMsg.LATESTMSG_URI, "count(*) || '|' || content", "uid = 1002"));
		assertEquals("2", column(org.tornetra.entity.Message.MESSAGE_URI, "count(*)", "uid = 1003"));
	}

	/** Not a friend (1051): nothing is sent or stored, the contact row goes and a toast tells why. */
	@Test
	public void notAFriendSendsNothing() throws Exception {
		login();
		Peer stranger = peers("1004")[0];
		stranger.send("你好");
		assertTrue(AppTestSupport.waitFor(() -> "1".equals(column(Ofuser.OFUSER_URI, "count(*)", "uid = 1004"))));
		open(chatWith("1004", "糖糖"));
		assertTrue(AppTestSupport.waitFor(() -> api.data().lastRequest("1051") != null && bubbles().contains("你好")));
		AppTestSupport.settle();
		send("你好呀");
		assertEquals(app().getString(R.string.no_friend), ShadowToast.getTextOfLatestToast());
		assertEquals("0", column(Ofuser.OFUSER_URI, "count(*)", "uid = 1004"));
		assertEquals("0", column(org.tornetra.entity.Message.MESSAGE_URI, "count(*)", "receiver = 0"));
		assertNull(stranger.inbox.poll(2, TimeUnit.SECONDS));
	}

	/** Chat server down: the message is kept with send state 0 and shown with the resend mark. */
	@Test
	public void sendWithServerDownIsKeptAsFailed() throws Exception {
		xmpp.stop();
		login();
		open(chatWith("1002", "阿杰"));
		assertTrue(AppTestSupport.waitFor(() -> SnsApp.getInstance().getWholeParamInfo().isFriend()));
		send("收到请回复");
		assertEquals("收到请回复|0", column(org.tornetra.entity.Message.MESSAGE_URI,
				"content || '|' || send_state", "uid = 1002 AND receiver = 0"));
		ListView list = screen.get().findViewById(R.id.listView);
		View item = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, item.findViewById(R.id.chat_failed).getVisibility());
		assertTrue(AppTestSupport.screenText(item).contains("收到请回复"));
	}

	// ---- helpers ----

	private String auth(String uid) {
		return api.data().user(uid).get("auth").getAsString();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** 1001 logs in; the app starts MessageService, which is run here as Android would. */
	private void login() {
		User user = new User();
		user.setUid("1001");
		user.setLoginCode(api.data().user("1001").get("loginCode").getAsString());
		user.setAuth(auth("1001"));
		user.setName("小林");
		SnsApp.getInstance().saveUser(user);
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MessageService.class.getName(), start.getComponent().getClassName());
		service = Robolectric.buildService(MessageService.class, start).create().startCommand(0, 1);
	}

	/** Other users log in once the app is connected. */
	private Peer[] peers(String... uids) throws Exception {
		assertTrue(AppTestSupport.waitFor(() -> MessageService.getCm() != null));
		peers = new Peer[uids.length];
		for (int i = 0; i < uids.length; i++) peers[i] = new Peer(uids[i], auth(uids[i]), xmpp.port());
		return peers;
	}

	/** The extras the chat screen reads (its notification passes the same ones). */
	private static Intent chatWith(String uid, String name) {
		return new Intent().putExtra("uc_uid", uid).putExtra("playername", name);
	}

	private void open(Intent intent) {
		intent.setClass(app(), CirclesDiscussActivity.class);
		screen = Robolectric.buildActivity(CirclesDiscussActivity.class, intent).setup();
	}

	private void send(String text) {
		((EditText) screen.get().findViewById(R.id.inputBox)).setText(text);
		screen.get().findViewById(R.id.submit).performClick();
		AppTestSupport.settle();
	}

	/** The bubbles the chat list knows of (its count changes only when the adapter notifies it). */
	private String bubbles() {
		ListView list = screen.get().findViewById(R.id.listView);
		ListAdapter adapter = list.getAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = 0; adapter != null && i < list.getCount(); i++) {
			out.append(AppTestSupport.screenText(adapter.getView(i, null, list)));
		}
		return out.toString();
	}

	/** One value from the message provider. */
	private static String column(Uri uri, String expr, String where) {
		ContentResolver cr = app().getContentResolver();
		try (Cursor c = cr.query(uri, new String[] { expr }, where, null, null)) {
			return c != null && c.moveToFirst() ? c.getString(0) : null;
		}
	}

	/** Another user's client: plain smack 3.2.1, sending bodies as the app writes them. */
	static class Peer {
		final XMPPConnection con;
		final String uid;
		final BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();

		Peer(String uid, String auth, int port) throws Exception {
			this.uid = uid;
			con = new XMPPConnection(new ConnectionConfiguration(XmppServer.DOMAIN, port));
			con.connect();
			con.addPacketListener(p -> inbox.add((Message) p), new PacketTypeFilter(Message.class));
			con.login(uid, auth, "peer");
		}

		void send(String text) throws Exception {
			JSONObject body = new JSONObject().put("content", text).put("msg_type", "msg").put("num", 1)
					.put("content_type", "text").put("uName", uid).put("ctime", String.valueOf(System.currentTimeMillis()))
					.put("uid", uid);
			con.getChatManager().createChat("1001@" + XmppServer.DOMAIN, null).sendMessage(body.toString());
		}
	}
}
