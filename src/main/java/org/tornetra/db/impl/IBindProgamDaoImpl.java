/*
 * Inserts BindProgam rows into the bind_progam table, using the helper that DBHelper.getInstance
 * returns for the given context.
 */
package org.tornetra.db.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.tornetra.db.DBHelper;
import org.tornetra.entity.BindProgam;

/**
 * 绑定帐号的同步设置表
 */
public class IBindProgamDaoImpl {
	private final DBHelper helper;

	private IBindProgamDaoImpl(Context context) {
		helper = DBHelper.getInstance(context);
	}

	public static IBindProgamDaoImpl getHelper(Context context) {
		return new IBindProgamDaoImpl(context);
	}

	/**
	 * 同一用户同一帐号类型只留一行
	 */
	public long add(BindProgam bindProgam) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		return db.insert("bind_progam", null, bindProgam.getContentValues());
	}
}
