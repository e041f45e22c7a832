/*
 * Stores system messages through a shared FinalDb. queryMsg pages them newest first by walking the
 * stored order backwards, queryNewMsgSize counts unread rows, and clearAllNews marks them read one
 * row at a time.
 */
package com.taldenex.tornetra.db;

import android.content.Context;

import com.taldenex.tornetra.bean.YlmMessage;

import net.tsz.afinal.FinalDb;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息，isNew "1" 为未读
 */
public class MessageDbClient {
	/**
	 * 每页条数
	 */
	private static final int PAGE_SIZE = 10;
	private static MessageDbClient instance;
	private FinalDb db;

	private MessageDbClient() {
	}

	/**
	 * 数据库按传入的 Context 打开(同一个库文件共用)
	 */
	public static synchronized MessageDbClient getInstance(Context context) {
		if (instance == null) {
			instance = new MessageDbClient();
		}
		// db is replaced on every call, even when instance already exists, and the given context
		// is used as is, without getApplicationContext.
		instance.db = FinalDb.create(context);
		return instance;
	}

	public void saveModel(YlmMessage message) {
		db.save(message);
	}

	/**
	 * 第 page 页(从0开始)，新的在前
	 */
	public List<YlmMessage> queryMsg(int page) {
		List<YlmMessage> all = findAll();
		List<YlmMessage> list = new ArrayList<YlmMessage>();
		// Relies on findAll returning oldest first. With 25 rows, page 0 takes indices 24 to 15,
		// page 1 takes 14 to 5, page 2 takes 4 to 0, and page 3 starts at -6 and returns an empty
		// list.
		for (int i = all.size() - 1 - page * PAGE_SIZE; i >= 0 && list.size() < PAGE_SIZE; i--) {
			list.add(all.get(i));
		}
		return list;
	}

	/**
	 * 未读消息数
	 */
	public int queryNewMsgSize() {
		int size = 0;
		for (YlmMessage message : findAll()) {
			// The constant comes first, so a null isNew counts as read instead of throwing.
			if ("1".equals(message.getIsNew())) {
				size++;
			}
		}
		return size;
	}

	/**
	 * 全部标为已读
	 */
	public void clearAllNews() {
		for (YlmMessage message : findAll()) {
			if ("1".equals(message.getIsNew())) {
				message.setIsNew("0");
				// Updates each unread row on its own, with one write per row.
				db.update(message);
			}
		}
	}

	private List<YlmMessage> findAll() {
		List<YlmMessage> all = db.findAll(YlmMessage.class);
		return all != null ? all : new ArrayList<YlmMessage>();
	}
}
