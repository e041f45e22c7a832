/*
 * Caches friends in a FinalDb table. saveFriend replaces rows with the same uid, and saveFriends
 * replaces the whole table.
 */
package com.taldenex.tornetra.db;

import android.content.Context;
import android.text.TextUtils;

import com.taldenex.tornetra.bean.Friend;

import net.tsz.afinal.FinalDb;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友的本地缓存
 */
public class FriendDbClient {
	private FinalDb db;

	public FriendDbClient(Context context) {
		db = FinalDb.create(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	/**
	 * 按 where 条件查询，where 为 null 时查全部；orderBy 为排序，null 时按保存顺序
	 */
	public <T> ArrayList<T> select(Class<T> clazz, String where, String orderBy) {
		// Null or "" where reads all rows, and orderBy is passed through either way.
		List<T> list = TextUtils.isEmpty(where) ? db.findAll(clazz, orderBy) : db.findAllByWhere(clazz, where, orderBy);
		// Copied into a new ArrayList so callers always get an ArrayList, and null becomes an
		// empty one.
		return list != null ? new ArrayList<T>(list) : new ArrayList<T>();
	}

	/**
	 * 保存一个好友，同一个 uid 的旧数据先删掉
	 */
	public void saveFriend(Friend friend) {
		if (friend == null) {
			return;
		}
		// Iterates a fresh list from select, so deleting rows inside the loop does not disturb it.
		// A friend with null uid matches nothing and is simply added.
		for (Friend f : select(Friend.class, null, null)) {
			if (f.getUid() != null && f.getUid().equals(friend.getUid())) {
				db.delete(f);
			}
		}
		db.save(friend);
	}

	/**
	 * 用服务器的好友列表替换本地缓存
	 */
	public void saveFriends(ArrayList<Friend> friends) {
		// Deletes before the null check, so passing null empties the table.
		db.deleteAll(Friend.class);
		if (friends == null) {
			return;
		}
		for (Friend f : friends) {
			db.save(f);
		}
	}
}
