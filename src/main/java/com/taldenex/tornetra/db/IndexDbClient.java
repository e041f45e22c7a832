/*
 * Caches list data for any bean class in FinalDb. An empty where means the whole table, so callers
 * clear a table with clearAll and then refill it with saveModes.
 */
package com.taldenex.tornetra.db;

import android.content.Context;
import android.text.TextUtils;

import net.tsz.afinal.FinalDb;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页等列表的本地缓存，where 条件由调用者给出，null 表示全部
 */
public class IndexDbClient {
	private FinalDb db;

	public IndexDbClient(Context context) {
		db = FinalDb.create(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	/**
	 * 没有数据时是空列表
	 */
	public <T> List<T> findAll(Class<T> clazz, String where) {
		List<T> list = TextUtils.isEmpty(where) ? db.findAll(clazz) : db.findAllByWhere(clazz, where);
		return list != null ? list : new ArrayList<T>();
	}

	/**
	 * where 里的 ? 由 args 绑定
	 */
	public <T> List<T> findAll(Class<T> clazz, String where, String... args) {
		// Java picks this overload only when at least one extra argument follows where.
		// findAll(clazz, where) alone resolves to the two-argument version.
		List<T> list = db.findAllByWhere(clazz, where, args);
		return list != null ? list : new ArrayList<T>();
	}

	public void clearAll(Class<?> clazz, String where) {
		// Both null and "" delete every row of the table.
		if (TextUtils.isEmpty(where)) {
			db.deleteAll(clazz);
		} else {
			db.deleteByWhere(clazz, where);
		}
	}

	/**
	 * Only appends rows and never removes any, so saving the same list twice doubles it unless
	 * clearAll runs first. A null list does nothing.
	 */
	public void saveModes(List<?> list) {
		if (list == null) {
			return;
		}
		for (Object o : list) {
			db.save(o);
		}
	}
}
