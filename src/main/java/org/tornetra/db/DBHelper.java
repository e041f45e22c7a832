/*
 * Creates the version 1 SQLite schema: the three chat tables named by ImProvider plus a
 * bind_progam table, each with autoincrement ids. getInstance keeps one helper per application
 * context and replaces it when a different application context is passed.
 */
package org.tornetra.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天记录和绑定帐号的本地库
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "tornetra_sns.db";
	private static final int VERSION = 1;
	private static DBHelper instance;
	private final Context context;

	/**
	 * 每个 Application 一个
	 */
	public static synchronized DBHelper getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Contexts are compared by reference, and the helper is rebuilt only when the application
		// context differs from the stored one.
		if (instance == null || instance.context != app) {
			instance = new DBHelper(app);
		}
		return instance;
	}

	private DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// receiver defaults to 0; MessageService sets it to 1 for incoming messages.
		db.execSQL("CREATE TABLE " + ImProvider.TABLE_MESSAGE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " uid INTEGER, uc_uid INTEGER, type INTEGER, num INTEGER, content TEXT, gid INTEGER,"
				+ " isread INTEGER, visiable INTEGER, send_state INTEGER, ctime INTEGER, receiver INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE " + ImProvider.TABLE_LATESTMSG + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " uid INTEGER, uc_uid INTEGER, msg_type TEXT, content_type TEXT, content TEXT, ctime INTEGER)");
		db.execSQL("CREATE TABLE " + ImProvider.TABLE_OFUSER + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " uid INTEGER, uc_uid INTEGER, mtime INTEGER)");
		// ON CONFLICT REPLACE makes a second insert with the same type and user_id replace the old
		// row instead of failing.
		db.execSQL("CREATE TABLE bind_progam (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT,"
				+ " sync1 INTEGER, sync2 INTEGER, sync3 INTEGER, sync4 INTEGER, sync5 INTEGER, sync6 INTEGER,"
				+ " user_id TEXT, UNIQUE (type, user_id) ON CONFLICT REPLACE)");
	}

	/**
	 * onUpgrade makes no schema changes, so raising VERSION leaves the existing tables as they
	 * are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
