/*
 * Plain fields of one chat message. MessageParser.packageMessage writes every field except uc_uid
 * into the JSON body, and parseMessage fills the same fields back, so uc_uid is carried only
 * locally and never in the body.
 */
package com.tornetra.sns.im.chat;

/**
 * 聊天消息的内容(XMPP 消息体，MessageParser 打包和解析)
 */
public class ImMessage {
	private String content;
	/**
	 * msg 普通聊天
	 */
	private String msg_type;
	/**
	 * Resends set this to 1, and parsing defaults it to 1 when absent.
	 */
	private int num;
	/**
	 * text 文本 img 图片
	 */
	private String content_type;
	private String uName;
	private String nHead;
	/**
	 * When set by resend or by the parse fallback, milliseconds since the epoch as a string.
	 */
	private String ctime;
	/**
	 * 发送者 id
	 */
	private String uid;
	/**
	 * 收到的消息：发送者 id (从发送者的 JID 取)
	 */
	private String uc_uid;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getContent_type() {
		return content_type;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

	public String getuName() {
		return uName;
	}

	public void setuName(String uName) {
		this.uName = uName;
	}

	public String getnHead() {
		return nHead;
	}

	public void setnHead(String nHead) {
		this.nHead = nHead;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUc_uid() {
		return uc_uid;
	}

	public void setUc_uid(String uc_uid) {
		this.uc_uid = uc_uid;
	}
}
