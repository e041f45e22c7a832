/*
 * Serves the three chat tables under one authority. The UriMatcher maps each table path to an even
 * code and its /# form to the next odd code, so code/2 picks the table and an odd code means the
 * last segment is a uid. where and args add that uid as the first condition and argument for
 * query, update and delete, while insert ignores it and adds a new row. Changes are announced
 * through the ContentResolver so that cursors registered on the uri can reload.
 */
package org.tornetra.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 聊天消息、最近消息和联系人。content://AUTHORITY/表名/n 里的 n 是对方的 uid (不是行号)，
 * 和 selection 一起作为条件
 */
public class ImProvider extends ContentProvider {
	public static final String AUTHORITY = "com.tornetra.sns.im";
	public static final String TABLE_MESSAGE = "message";
	public static final String TABLE_LATESTMSG = "latest_msg";
	public static final String TABLE_OFUSER = "ofuser";

	private static final String[] TABLES = { TABLE_MESSAGE, TABLE_LATESTMSG, TABLE_OFUSER };
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		for (int i = 0; i < TABLES.length; i++) {
			// Example: latest_msg has index 1, so .../latest_msg matches 2 and .../latest_msg/42
			// matches 3; a uri that matches nothing gives NO_MATCH, -1.
			MATCHER.addURI(AUTHORITY, TABLES[i], i * 2);
			MATCHER.addURI(AUTHORITY, TABLES[i] + "/#", i * 2 + 1);
		}
	}

	private DBHelper helper;

	@Override
	public boolean onCreate() {
		helper = DBHelper.getInstance(getContext());
		return true;
	}

	private static String table(Uri uri) {
		int match = MATCHER.match(uri);
		// An unknown uri throws instead of reaching a table.
		if (match < 0) {
			throw new IllegalArgumentException("Unknown uri " + uri);
		}
		return TABLES[match / 2];
	}

	private static boolean hasUid(Uri uri) {
		// An unknown uri gives -1, and -1 % 2 is -1 in Java, not 1, so only matched uid uris
		// return true.
		return MATCHER.match(uri) % 2 == 1;
	}

	/**
	 * 带 uid 的 uri 加上 uid = ? 条件
	 */
	private static String where(Uri uri, String selection) {
		if (!hasUid(uri)) {
			return selection;
		}
		// The parentheses keep an OR in the caller's selection from escaping the uid condition;
		// for example, "a OR b" becomes "uid = ? AND (a OR b)".
		return TextUtils.isEmpty(selection) ? "uid = ?" : "uid = ? AND (" + selection + ")";
	}

	private static String[] args(Uri uri, String[] selectionArgs) {
		if (!hasUid(uri)) {
			return selectionArgs;
		}
		int n = selectionArgs == null ? 0 : selectionArgs.length;
		String[] all = new String[n + 1];
		// The uid goes first to match the leading "uid = ?"; for example, .../message/42 with args
		// {"7"} gives {"42", "7"}.
		all[0] = String.valueOf(ContentUris.parseId(uri));
		for (int i = 0; i < n; i++) {
			all[i + 1] = selectionArgs[i];
		}
		return all;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(table(uri), projection, where(uri, selection), args(uri, selectionArgs), null, null,
				TextUtils.isEmpty(sortOrder) ? "id ASC" : sortOrder);
		// Registers the cursor for change notifications on this uri, so a matching notifyChange
		// from insert, update or delete marks it for reloading.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return (hasUid(uri) ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + AUTHORITY + "." + table(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		// SQLiteDatabase.insert returns -1 on failure, which becomes a null uri here.
		long id = helper.getWritableDatabase().insert(table, null, values);
		if (id < 0) {
			return null;
		}
		// The returned uri appends the new row id, not a uid, so it does not carry the uid meaning
		// that query, update and delete give the last segment.
		Uri base = Uri.parse("content://" + AUTHORITY + "/" + table);
		getContext().getContentResolver().notifyChange(base, null);
		return ContentUris.withAppendedId(base, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(table(uri), where(uri, selection), args(uri, selectionArgs));
		// The notification goes out even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(table(uri), values, where(uri, selection),
				args(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
