/*
 * Maps plain data classes to SQLite tables by reflection. Each class gets a table named by its
 * simple name, with one column per non-static declared field, and an id field becomes the
 * autoincrement key. A single shared instance comes from create, and table creates a class's table
 * the first time any method touches that class. Writes bind field values as arguments and turn a
 * Boolean into 1 or 0. Reads build objects with the no-argument constructor and fill the fields
 * whose names match result columns.
 */
package com.zalvivex.secret;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Small SQLite object store: one table per data class, named by the class, one column per field. */
public class KJDB {
	private final SQLiteDatabase db;
	/**
	 * Classes whose table has already been created in this process, so the CREATE statement runs
	 * once per class.
	 */
	private final Set<Class<?>> tables = new HashSet<Class<?>>();

	private KJDB(SQLiteDatabase db) {
		this.db = db;
	}

	private static KJDB open;

	/** Opens the app's database, creating it if needed; the open one is shared. */
	public static synchronized KJDB create(Context context) {
		String path = context.getDatabasePath("secret.db").getPath();
		// A new handle is opened when none exists, when the old one was closed or when the
		// database path changed; otherwise all callers share one connection.
		if (open == null || !open.db.isOpen() || !path.equals(open.db.getPath())) {
			open = new KJDB(context.openOrCreateDatabase("secret.db", Context.MODE_PRIVATE, null));
		}
		return open;
	}

	/** Doubles each apostrophe so the value can stand inside '...' in a where text. */
	public static String fmValues(String value) {
		// For example, O'Brien becomes O''Brien, which SQLite reads back as the original text when
		// it stands inside quotes.
		return value.replace("'", "''");
	}

	/** Reads the rows matching the given where text (which may end in group by / order by). */
	public <T> List<T> findAllByWhere(Class<T> clazz, String where, String... args) {
		// Columns are matched to fields by exact name, and result columns with no matching field
		// are ignored.
		Map<String, Field> fields = new HashMap<String, Field>();
		for (Field f : fields(clazz, true)) {
			fields.put(f.getName(), f);
		}
		List<T> list = new ArrayList<T>();
		// The where text is appended as it is and its ? marks are bound from args; a caller that
		// puts values into the text itself must escape them with fmValues.
		try (Cursor c = db.rawQuery("SELECT * FROM " + table(clazz) + " WHERE " + where, args)) {
			while (c.moveToNext()) {
				// Needs a no-argument constructor; without one the reflective failure ends as a
				// RuntimeException.
				T o = clazz.getDeclaredConstructor().newInstance();
				for (int i = 0; i < c.getColumnCount(); i++) {
					Field f = fields.get(c.getColumnName(i));
					// A NULL column is skipped for a primitive field, which keeps its initial
					// value, since null cannot be set into it.
					if (f != null && !(c.isNull(i) && f.getType().isPrimitive())) {
						f.set(o, value(c, i, f.getType()));
					}
				}
				list.add(o);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		return list;
	}

	/** Inserts the object as a new row; its id is left as it is. */
	public void save(Object o) {
		// Calling table first also creates the table when this is the class's first use.
		String table = table(o.getClass());
		// The id field is left out so that SQLite assigns the key; the object's own id is not
		// updated, so a FileData keeps -1 until it is read back.
		List<Field> fields = fields(o.getClass(), false);
		StringBuilder columns = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		Object[] args = new Object[fields.size()];
		for (int i = 0; i < fields.size(); i++) {
			columns.append(i == 0 ? "" : ",").append(fields.get(i).getName());
			marks.append(i == 0 ? "?" : ",?");
			// Column names and values are added in the same loop, so their order always matches.
			args[i] = get(o, fields.get(i));
		}
		db.execSQL("INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")", args);
	}

	/** Writes all fields of the object to the row with its id. */
	public void update(Object o) {
		String table = table(o.getClass());
		List<Field> fields = fields(o.getClass(), false);
		StringBuilder set = new StringBuilder();
		// One slot more than the fields, for the id bound to the WHERE clause.
		Object[] args = new Object[fields.size() + 1];
		for (int i = 0; i < fields.size(); i++) {
			set.append(i == 0 ? "" : ",").append(fields.get(i).getName()).append("=?");
			args[i] = get(o, fields.get(i));
		}
		// Throws a RuntimeException when the class declares no field named id, as with CallData.
		args[fields.size()] = id(o);
		db.execSQL("UPDATE " + table + " SET " + set + " WHERE id=?", args);
	}

	/** Deletes the row with the object's id. */
	public void delete(Object o) {
		db.execSQL("DELETE FROM " + table(o.getClass()) + " WHERE id=?", new Object[] {id(o)});
	}

	/** Deletes the rows matching the given where text. */
	public void deleteByWhere(Class<?> clazz, String where, String... args) {
		db.execSQL("DELETE FROM " + table(clazz) + " WHERE " + where, args);
	}

	/** The class's table, created on its first use. */
	private synchronized String table(Class<?> clazz) {
		// add returns false for a class already seen, which skips the statement; this method's
		// lock guards the set.
		if (tables.add(clazz)) {
			StringBuilder columns = new StringBuilder();
			for (Field f : fields(clazz, true)) {
				// id becomes the key, String fields become TEXT and every other field becomes
				// INTEGER, which covers int, long and a Boolean stored as 0 or 1. For example,
				// SMSData yields id INTEGER PRIMARY KEY AUTOINCREMENT, contactId INTEGER, address
				// TEXT, and so on.
				columns.append(columns.length() == 0 ? "" : ",").append(f.getName()).append(f.getName().equals("id")
						? " INTEGER PRIMARY KEY AUTOINCREMENT" : f.getType() == String.class ? " TEXT" : " INTEGER");
			}
			// IF NOT EXISTS keeps an existing table and its rows, so a later change to a class's
			// fields does not alter the table.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + clazz.getSimpleName() + " (" + columns + ")");
		}
		return clazz.getSimpleName();
	}

	/**
	 * Only fields the class itself declares are used, not inherited ones, and withId decides
	 * whether id is among them. Each field is made accessible so that private fields can be read
	 * and set.
	 */
	private static List<Field> fields(Class<?> clazz, boolean withId) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && (withId || !f.getName().equals("id"))) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	/**
	 * Picks the Cursor getter from the field type; any type other than String, int and long is
	 * read as a boolean, with nonzero meaning true.
	 */
	private static Object value(Cursor c, int i, Class<?> type) {
		if (c.isNull(i)) {
			return null;
		}
		if (type == String.class) {
			return c.getString(i);
		}
		if (type == int.class || type == Integer.class) {
			return c.getInt(i);
		}
		if (type == long.class || type == Long.class) {
			return c.getLong(i);
		}
		return c.getInt(i) != 0;
	}

	private static Object get(Object o, Field f) {
		try {
			Object v = f.get(o);
			// SQLite has no boolean type, so true is written as 1 and false as 0, which matches
			// what value reads back.
			return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : v;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static Object id(Object o) {
		try {
			// Looked up on the object's own class only.
			Field f = o.getClass().getDeclaredField("id");
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
