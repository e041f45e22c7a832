/*
 * Records a chat contact as two user ids and a time, set through setters, and converts them to
 * ContentValues for the table that OFUSER_URI addresses.
 */
package org.tornetra.entity;

import android.content.ContentValues;
import android.net.Uri;

import org.tornetra.db.ImProvider;

/**
 * 聊天联系人。uid 是对方，uc_uid 是自己，mtime 最后联系时间
 */
public class Ofuser {
	public static final Uri OFUSER_URI = Uri.parse("content://" + ImProvider.AUTHORITY + "/" + ImProvider.TABLE_OFUSER);

	private long uid;
	private long uc_uid;
	private long mtime;

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setUc_uid(long uc_uid) {
		this.uc_uid = uc_uid;
	}

	public void setMtime(long mtime) {
		this.mtime = mtime;
	}

	/**
	 * Fields left unset are written as 0.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("uc_uid", uc_uid);
		values.put("mtime", mtime);
		return values;
	}
}
