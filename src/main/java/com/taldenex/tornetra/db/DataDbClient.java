/*
 * Wraps one FinalDb for generic finds, saves, deletes and updates. updateAll syncs a server list
 * into local tables, merging CheckUpdateBean rows by ma and replacing any other table whole. Only
 * saveModel and deleteModelByWhere catch exceptions; the rest pass them to the caller.
 */
package com.taldenex.tornetra.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taldenex.tornetra.bean.CheckUpdateBean;

import net.tsz.afinal.FinalDb;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据(追的明星、栏目导航、更新状态、详情页缓存等)，where 条件由调用者给出
 */
public class DataDbClient {
	private static final String TAG = "DataDbClient";
	private FinalDb db;

	public DataDbClient(Context context) {
		// Prefers the application context so the database does not hold a shorter-lived one, and
		// falls back to the given context when that is null.
		db = FinalDb.create(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	/**
	 * 表里全部数据，没有时是空列表
	 */
	public <T> List<T> findAll(Class<T> clazz) {
		List<T> list = db.findAll(clazz);
		return list != null ? list : new ArrayList<T>();
	}

	/**
	 * 符合 where 条件的第一条，没有时返回 null；where 为空时取表里第一条
	 */
	public <T> T findById(Class<T> clazz, String where) {
		// TextUtils.isEmpty treats null and "" alike, so both read the whole table, and "first"
		// means first in the order FinalDb returns.
		List<T> list = TextUtils.isEmpty(where) ? db.findAll(clazz) : db.findAllByWhere(clazz, where);
		if (list == null || list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}

	/**
	 * 保存一条，成功返回 true
	 */
	public boolean saveModel(Object model) {
		// A failure is logged and returned as false instead of thrown.
		try {
			db.save(model);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "save failed: " + e.getMessage());
			return false;
		}
	}

	public void deleteModel(Object model) {
		db.delete(model);
	}

	/**
	 * 删除符合条件的数据，成功返回 true
	 */
	public boolean deleteModelByWhere(Class<?> clazz, String where) {
		try {
			db.deleteByWhere(clazz, where);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "delete failed: " + e.getMessage());
			return false;
		}
	}

	public void droptable(Class<?> clazz) {
		db.dropTable(clazz);
	}

	/**
	 * 更新符合条件的数据，只改不为 null 的字段
	 */
	public void updateModel(Object model, String where) {
		db.update(model, where);
	}

	/**
	 * 更新符合条件的那一条，只改不为 null 的字段
	 */
	public void updateOneBy(Object model, String where) {
		// Makes the same db.update call as updateModel, so every row matching where changes. Keep
		// where narrow enough to hit one row.
		db.update(model, where);
	}

	/**
	 * 用服务器的数据更新本地：更新状态按 ma 更新或新增，其他的整表替换
	 */
	public void updateAll(List<?> list) {
		// A null or empty list returns at once, so an empty server list leaves the old rows
		// untouched.
		if (list == null || list.isEmpty()) {
			return;
		}
		// The first element picks the branch for the whole list. In this branch every element is
		// cast, so a mixed list throws ClassCastException.
		if (list.get(0) instanceof CheckUpdateBean) {
			List<CheckUpdateBean> olds = findAll(CheckUpdateBean.class);
			for (Object o : list) {
				CheckUpdateBean bean = (CheckUpdateBean) o;
				CheckUpdateBean old = null;
				// Example: stored ma "a" and "b", incoming "b" and "c". "b" is updated in place,
				// "c" is saved new, and "a" stays. A stored row with null ma never matches.
				for (CheckUpdateBean b : olds) {
					if (b.getMa() != null && b.getMa().equals(bean.getMa())) {
						old = b;
						break;
					}
				}
				if (old != null) {
					// Copying the old _id makes db.update overwrite that row instead of leaving a
					// duplicate.
					bean.set_id(old.get_id());
					db.update(bean);
				} else {
					db.save(bean);
				}
			}
		} else {
			// Clears the table of the first element's class and then saves each element. Nothing
			// wraps these together, so a failing save leaves only the earlier rows.
			db.deleteAll(list.get(0).getClass());
			for (Object o : list) {
				db.save(o);
			}
		}
	}
}
