/*
 * Holds one bound account type, its six sync switches and the owning user id, all set only through
 * the constructor. getContentValues turns them into the values that IBindProgamDaoImpl.add
 * inserts.
 */
package org.tornetra.entity;

import android.content.ContentValues;

/**
 * 绑定的第三方帐号和它的同步开关(0 关 1 开)
 */
public class BindProgam {
	private String type;
	private int sync1;
	private int sync2;
	private int sync3;
	private int sync4;
	private int sync5;
	private int sync6;
	private String userId;

	public BindProgam(String type, int sync1, int sync2, int sync3, int sync4, int sync5, int sync6,
			String userId) {
		this.type = type;
		this.sync1 = sync1;
		this.sync2 = sync2;
		this.sync3 = sync3;
		this.sync4 = sync4;
		this.sync5 = sync5;
		this.sync6 = sync6;
		this.userId = userId;
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("sync1", sync1);
		values.put("sync2", sync2);
		values.put("sync3", sync3);
		values.put("sync4", sync4);
		values.put("sync5", sync5);
		values.put("sync6", sync6);
		// The key here is user_id, unlike the field name; every other key matches its field name.
		values.put("user_id", userId);
		return values;
	}
}
