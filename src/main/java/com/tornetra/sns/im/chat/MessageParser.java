/*
 * Converts ImMessage to and from the JSON string used as the XMPP message body.
 */
package com.tornetra.sns.im.chat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息体和 ImMessage 互转(json)
 */
public class MessageParser {

	public String packageMessage(ImMessage message) throws JSONException {
		// Android's org.json drops a key whose value is null, so unset fields are left out rather
		// than sent as null.
		JSONObject json = new JSONObject();
		json.put("content", message.getContent());
		json.put("msg_type", message.getMsg_type());
		json.put("num", message.getNum());
		json.put("content_type", message.getContent_type());
		json.put("uName", message.getuName());
		json.put("nHead", message.getnHead());
		json.put("ctime", message.getCtime());
		json.put("uid", message.getUid());
		return json.toString();
	}

	/**
	 * 不是 json 的消息体当作一条文本消息
	 */
	public ImMessage parseMessage(String body) {
		ImMessage message = new ImMessage();
		try {
			// A body that is not a JSON object, such as plain hello or a JSON array, throws here
			// and takes the catch path.
			JSONObject json = new JSONObject(body);
			// Absent keys give "" for the strings, while type, count and content type fall back to
			// msg, 1 and text.
			message.setContent(json.optString("content"));
			message.setMsg_type(json.optString("msg_type", "msg"));
			message.setNum(json.optInt("num", 1));
			message.setContent_type(json.optString("content_type", "text"));
			message.setuName(json.optString("uName"));
			message.setnHead(json.optString("nHead"));
			message.setCtime(json.optString("ctime"));
			message.setUid(json.optString("uid"));
		} catch (JSONException e) {
			// The fallback leaves uName, nHead and uid null, unlike the JSON path, which sets them
			// to "".
			message.setContent(body);
			message.setMsg_type("msg");
			message.setNum(1);
			message.setContent_type("text");
			// With no time in the body, ctime is set to the current time in milliseconds.
			message.setCtime(String.valueOf(System.currentTimeMillis()));
		}
		return message;
	}
}
