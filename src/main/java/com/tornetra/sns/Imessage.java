/*
 * Callback whose processMessage receives each chat message, its service name and the Smack
 * ChatManager.
 */
package com.tornetra.sns;

import com.tornetra.sns.im.chat.ImMessage;

import org.jivesoftware.smack.ChatManager;

/**
 * 收到聊天消息的回调(MessageService 调用)
 */
public interface Imessage {

	void onComplete(String response);

	void processMessage(ImMessage msg, String serviceName, ChatManager cm);
}
