/*
 * Keeps one shared XMPP connection for the process behind two synchronized static methods.
 * getConnection builds and connects a new connection when there is none or it has dropped.
 * closeConnection clears the field at once and disconnects the old connection on a background
 * thread.
 */
package com.tornetra.sns.im.util;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * XMPP 连接。服务器地址和端口取系统属性 tornetra.xmpp.host / tornetra.xmpp.port
 */
public class XmppTool {
	private static final String HOST = "m.example";
	private static final int PORT = 5222;
	private static XMPPConnection con;

	/**
	 * 没有连接或已断开时重新连接
	 */
	public static synchronized XMPPConnection getConnection() throws XMPPException {
		if (con == null || !con.isConnected()) {
			// A system property overrides the built-in host; the port falls back to 5222 when its
			// property is missing or not a number, for example "abc".
			String host = System.getProperty("tornetra.xmpp.host", HOST);
			int port = PORT;
			try {
				port = Integer.parseInt(System.getProperty("tornetra.xmpp.port", String.valueOf(PORT)));
			} catch (NumberFormatException e) {
				port = PORT;
			}
			ConnectionConfiguration config = new ConnectionConfiguration(host, port);
			config.setReconnectionAllowed(true);
			config.setSendPresence(true);
			// Assigned before connect, so if connect throws, the field holds an unconnected
			// connection and the next call replaces it.
			con = new XMPPConnection(config);
			con.connect();
		}
		return con;
	}

	/**
	 * 断开连接(在后台线程里断开，不在主线程上做网络操作)
	 */
	public static synchronized void closeConnection() {
		final XMPPConnection old = con;
		// Cleared under the lock first, so a getConnection right after builds a new connection
		// even while the old one is still disconnecting.
		con = null;
		if (old != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					old.disconnect();
				}
			}).start();
		}
	}
}
