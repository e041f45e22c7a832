/*
 * Holds one chat message row, filled by the ten-argument constructor plus setReceiver. It flattens
 * all eleven fields into ContentValues keyed by column name, for the provider table behind
 * MESSAGE_URI.
 */
package org.tornetra.entity;

import android.content.ContentValues;
import android.net.Uri;

import org.tornetra.db.ImProvider;

/**
 * 聊天消息记录。uid 是对方，uc_uid 是自己；receiver 为 1 表示对方发来的
 */
public class Message {
	public static final Uri MESSAGE_URI = Uri.parse("content://" + ImProvider.AUTHORITY + "/" + ImProvider.TABLE_MESSAGE);

	private long uid;
	private long uc_uid;
	private int type;
	private int num;
	private String content;
	private long gid;
	private int isread;
	private int visiable;
	private int send_state;
	private long ctime;
	private int receiver;

	/**
	 * Leaves every field at 0 or null, and getContentValues still writes them all.
	 */
	public Message() {
	}

	/**
	 * @param type 消息类型
	 * @param num 条数
	 * @param gid 群 id，单聊为 0
	 * @param sendState 1 发送成功，0 失败
	 */
	public Message(long uid, long uc_uid, int type, int num, String content, long gid, int isread,
			int visiable, int sendState, long ctime) {
		this.uid = uid;
		this.uc_uid = uc_uid;
		this.type = type;
		this.num = num;
		this.content = content;
		this.gid = gid;
		this.isread = isread;
		this.visiable = visiable;
		// The parameter sendState is stored in send_state, which is also the column key.
		this.send_state = sendState;
		this.ctime = ctime;
	}

	/**
	 * receiver is not a constructor argument, so it stays 0 unless this is called before
	 * getContentValues.
	 */
	public void setReceiver(int receiver) {
		this.receiver = receiver;
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("uc_uid", uc_uid);
		values.put("type", type);
		values.put("num", num);
		values.put("content", content);
		values.put("gid", gid);
		values.put("isread", isread);
		values.put("visiable", visiable);
		values.put("send_state", send_state);
		values.put("ctime", ctime);
		values.put("receiver", receiver);
		return values;
	}
}
