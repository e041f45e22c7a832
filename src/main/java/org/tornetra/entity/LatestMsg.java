/*
 * Describes one contact's latest message. Callers fill it through setters and pass
 * getContentValues to the provider table that LATESTMSG_URI addresses.
 */
package org.tornetra.entity;

import android.content.ContentValues;
import android.net.Uri;

import org.tornetra.db.ImProvider;

/**
 * 最近联系人的最后一条消息
 */
public class LatestMsg {
	/**
	 * Built from ImProvider's authority and table constants, so it follows any change to either.
	 */
	public static final Uri LATESTMSG_URI = Uri.parse("content://" + ImProvider.AUTHORITY + "/" + ImProvider.TABLE_LATESTMSG);

	private long uid;
	private long uc_uid;
	private String msg_type;
	private String content_type;
	private String content;
	private long ctime;

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setUc_uid(long uc_uid) {
		this.uc_uid = uc_uid;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public ContentValues getContentValues() {
		// Every field is put unconditionally, so an unset long goes in as 0 and an unset string as
		// null.
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("uc_uid", uc_uid);
		values.put("msg_type", msg_type);
		values.put("content_type", content_type);
		values.put("content", content);
		values.put("ctime", ctime);
		return values;
	}
}
