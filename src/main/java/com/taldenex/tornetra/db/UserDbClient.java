package com.taldenex.tornetra.db;

import android.content.Context;

import net.tsz.afinal.FinalDb;

import java.util.List;

/**
 * 本地数据库 (afinal FinalDb): saves, finds and deletes beans such as the ticket list's CacheBean.
 */
public class UserDbClient {

	private static UserDbClient instance;
	private final FinalDb db;

	private UserDbClient(Context context) {
		db = FinalDb.create(context.getApplicationContext());
	}

	public static synchronized UserDbClient getInstance(Context context) {
		if (instance == null) {
			instance = new UserDbClient(context);
		}
		return instance;
	}

	/**
	 * Rows of clazz matching where (all rows when null), in orderBy order when given. where and
	 * orderBy are SQL passed through as the callers give them.
	 */
	public <T> List<T> select(Class<T> clazz, String where, String orderBy) {
		if (where == null) {
			return orderBy == null ? db.findAll(clazz) : db.findAll(clazz, orderBy);
		}
		return orderBy == null ? db.findAllByWhere(clazz, where) : db.findAllByWhere(clazz,
				where, orderBy);
	}

	public void saveModel(Object model) {
		db.save(model);
	}

	public void deleteModel(Object model) {
		db.delete(model);
	}
}
