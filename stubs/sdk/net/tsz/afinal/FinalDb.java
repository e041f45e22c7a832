// Stand-in for afinal's net.tsz.afinal.FinalDb: stores plain beans in SQLite (android.database.sqlite).
// Table from @Table(name) or the class name; key from @Id or a field named id/_id; one column per
// String/int/long/boolean/float/double field. Values are bound as parameters; where clauses given by
// the caller are passed through as given.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {
	private static final Map<String, FinalDb> DAOS = new HashMap<String, FinalDb>();
	private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

	private final SQLiteDatabase db;
	private final Set<String> checked = new HashSet<String>(); // 已建的表

	private FinalDb(SQLiteDatabase db) {
		this.db = db;
	}

	public static FinalDb create(Context context) {
		return create(context, "afinal.db");
	}

	/** 同一个库文件共用一个实例; 文件被删除或库已关闭时重新打开 */
	public static synchronized FinalDb create(Context context, String dbName) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		File file = app.getDatabasePath(dbName);
		FinalDb dao = DAOS.get(file.getPath());
		if (dao == null || !dao.db.isOpen() || !file.exists()) {
			dao = new FinalDb(app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			DAOS.put(file.getPath(), dao);
		}
		return dao;
	}

	public void save(Object entity) {
		TableInfo t = table(entity.getClass());
		ContentValues cv = values(t, entity);
		Object id = get(t.id, entity);
		// A non-zero Integer or Long id is written as given here; afinal's save leaves any Integer
		// or Long id out of the insert and lets SQLite assign it.
		if (id != null && !(t.autoId && ((Number) id).longValue() == 0)) {
			putValue(cv, q(t.idColumn), id);
		}
		db.insertOrThrow(t.name, null, cv);
	}

	/** 按主键更新非 null 的字段 */
	public void update(Object entity) {
		TableInfo t = table(entity.getClass());
		Object id = get(t.id, entity);
		// Throws IllegalArgumentException where afinal throws its DbException for an entity whose
		// id is null.
		if (id == null) throw new IllegalArgumentException("update: id of " + entity.getClass().getName() + " is null");
		db.update(t.name, values(t, entity), q(t.idColumn) + "=?", new String[] { idArg(id) });
	}

	/** 按调用方的 where 更新非 null 的字段 */
	public void update(Object entity, String strWhere) {
		TableInfo t = table(entity.getClass());
		db.update(t.name, values(t, entity), strWhere, null);
	}

	public void delete(Object entity) {
		TableInfo t = table(entity.getClass());
		Object id = get(t.id, entity);
		if (id == null) throw new IllegalArgumentException("delete: id of " + entity.getClass().getName() + " is null");
		db.delete(t.name, q(t.idColumn) + "=?", new String[] { idArg(id) });
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		db.delete(table(clazz).name, strWhere, null);
	}

	public void deleteAll(Class<?> clazz) {
		deleteByWhere(clazz, null);
	}

	public void dropTable(Class<?> clazz) {
		TableInfo t = tableInfo(clazz);
		db.execSQL("DROP TABLE IF EXISTS " + t.name);
		synchronized (checked) {
			checked.remove(t.name);
		}
	}

	public <T> T findById(Object id, Class<T> clazz) {
		TableInfo t = table(clazz);
		List<T> list = query(clazz, q(t.idColumn) + "=?", new String[] { idArg(id) }, null);
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return query(clazz, null, null, null);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return query(clazz, null, null, orderBy);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return query(clazz, strWhere, null, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		return query(clazz, strWhere, null, orderBy);
	}

	/** where 里的 ? 由 whereArgs 依次绑定 */
	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String[] whereArgs) {
		return query(clazz, strWhere, whereArgs, null);
	}

	private <T> List<T> query(Class<T> clazz, String where, String[] args, String orderBy) {
		TableInfo t = table(clazz);
		List<T> list = new ArrayList<T>();
		Cursor c = db.query(t.name, null, where, args, null, null, orderBy);
		try {
			Constructor<T> ctor = clazz.getDeclaredConstructor();
			ctor.setAccessible(true);
			while (c.moveToNext()) {
				T obj = ctor.newInstance();
				for (int i = 0; i < c.getColumnCount(); i++) {
					Field f = t.byColumn.get(c.getColumnName(i));
					if (f != null && !c.isNull(i)) {
						f.set(obj, read(c, i, f.getType()));
					}
				}
				list.add(obj);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("FinalDb: cannot build " + clazz.getName(), e);
		} finally {
			c.close();
		}
		return list;
	}

	private static Object read(Cursor c, int i, Class<?> type) {
		if (type == String.class) return c.getString(i);
		if (type == int.class || type == Integer.class) return c.getInt(i);
		if (type == long.class || type == Long.class) return c.getLong(i);
		if (type == boolean.class || type == Boolean.class) return c.getInt(i) != 0;
		if (type == float.class || type == Float.class) return c.getFloat(i);
		return c.getDouble(i);
	}

	private static ContentValues values(TableInfo t, Object entity) {
		ContentValues cv = new ContentValues();
		for (Field f : t.fields) {
			Object v = get(f, entity);
			if (v != null) {
				putValue(cv, q(t.columns.get(f)), v);
			}
		}
		return cv;
	}

	private static void putValue(ContentValues cv, String column, Object v) {
		if (v instanceof String) cv.put(column, (String) v);
		else if (v instanceof Integer) cv.put(column, (Integer) v);
		else if (v instanceof Long) cv.put(column, (Long) v);
		else if (v instanceof Boolean) cv.put(column, (Boolean) v);
		else if (v instanceof Float) cv.put(column, (Float) v);
		else if (v instanceof Double) cv.put(column, (Double) v);
	}

	private static Object get(Field f, Object entity) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static String idArg(Object id) {
		return id instanceof Boolean ? (((Boolean) id) ? "1" : "0") : String.valueOf(id);
	}

	private static String q(String name) {
		return "\"" + name + "\"";
	}

	/** 表信息, 并确保表已建 */
	private TableInfo table(Class<?> clazz) {
		TableInfo t = tableInfo(clazz);
		synchronized (checked) {
			if (!checked.contains(t.name)) {
				db.execSQL(t.createSql);
				checked.add(t.name);
			}
		}
		return t;
	}

	private static TableInfo tableInfo(Class<?> clazz) {
		synchronized (TABLES) {
			TableInfo t = TABLES.get(clazz);
			if (t == null) {
				t = new TableInfo(clazz);
				TABLES.put(clazz, t);
			}
			return t;
		}
	}

	private static boolean simple(Class<?> type) {
		return type == String.class || type == int.class || type == Integer.class || type == long.class
				|| type == Long.class || type == boolean.class || type == Boolean.class || type == float.class
				|| type == Float.class || type == double.class || type == Double.class;
	}

	private static class TableInfo {
		final String name; // 已加引号
		Field id;
		String idColumn;
		boolean autoId;
		final List<Field> fields = new ArrayList<Field>(); // 不含主键
		final Map<Field, String> columns = new HashMap<Field, String>();
		final Map<String, Field> byColumn = new HashMap<String, Field>();
		final String createSql;

		TableInfo(Class<?> clazz) {
			Table table = clazz.getAnnotation(Table.class);
			name = q(table != null && table.name().length() > 0 ? table.name() : clazz.getName().replace('.', '_'));
			List<Field> all = new ArrayList<Field>();
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int m = f.getModifiers();
					if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || !simple(f.getType())
							|| byColumn.containsKey(f.getName())) {
						continue;
					}
					f.setAccessible(true);
					all.add(f);
					byColumn.put(f.getName(), f);
				}
			}
			for (Field f : all) {
				if (f.getAnnotation(Id.class) != null) id = f;
			}
			if (id == null) id = byColumn.get("id");
			if (id == null) id = byColumn.get("_id");
			if (id == null) throw new IllegalArgumentException("FinalDb: " + clazz.getName() + " has no @Id, id or _id field");
			Id ann = id.getAnnotation(Id.class);
			idColumn = ann != null && ann.column().length() > 0 ? ann.column() : id.getName();
			byColumn.remove(id.getName());
			byColumn.put(idColumn, id);
			Class<?> it = id.getType();
			autoId = it == int.class || it == Integer.class || it == long.class || it == Long.class;
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (")
					.append(q(idColumn)).append(autoId ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
			for (Field f : all) {
				if (f == id) continue;
				fields.add(f);
				columns.put(f, f.getName());
				Class<?> ty = f.getType();
				String type = ty == String.class ? "TEXT"
						: (ty == float.class || ty == Float.class || ty == double.class || ty == Double.class) ? "REAL"
								: "INTEGER";
				sql.append(", ").append(q(f.getName())).append(' ').append(type);
			}
			createSql = sql.append(')').toString();
		}
	}
}
