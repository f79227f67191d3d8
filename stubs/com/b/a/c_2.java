// Stand-in for the object store (com.b.a.c_2): keeps objects of annotated classes in SQLite. The table is
// named by @h, each non-static field not marked @i is a column (named by @b), @e marks the key; enums are
// stored by name. Values are bound, never written into the SQL.
package com.b.a;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.b.a.c.a.e;
import com.b.a.c.a.h;
import com.b.a.c.a.i;
import com.b.a.c.c.g;
import com.b.a.d.b;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class c_2 {
	private static final Map<String, c_2> open = new HashMap<String, c_2>();
	private final SQLiteDatabase d;

	private c_2(SQLiteDatabase d) { this.d = d; }

	/** Opens the named database of the app, reusing one already open at the same path. */
	public static synchronized c_2 a(Context ctx, String name) {
		String path = ctx.getDatabasePath(name).getPath();
		c_2 c = open.get(path);
		if (c == null || !c.d.isOpen()) open.put(path, c = new c_2(ctx.openOrCreateDatabase(name, Context.MODE_PRIVATE, null)));
		return c;
	}

	/** Saves the object, replacing the row that has the same key. */
	public void a(Object o) throws b {
		try {
			List<Field> fs = table(o.getClass());
			StringBuilder cols = new StringBuilder(), marks = new StringBuilder();
			Object[] args = new Object[fs.size()];
			for (int k = 0; k < args.length; k++) {
				cols.append(k > 0 ? ",\"" : "\"").append(col(fs.get(k))).append('"');
				marks.append(k > 0 ? ",?" : "?");
				Object v = fs.get(k).get(o);
				args[k] = v instanceof Enum ? ((Enum<?>) v).name() : v;
			}
			d.execSQL("INSERT OR REPLACE INTO \"" + name(o.getClass()) + "\" (" + cols + ") VALUES (" + marks + ")", args);
		} catch (Exception x) { throw new b(x); }
	}

	/** Every stored object of the selector's class. */
	public <T> List<T> b(g<T> s) throws b {
		try {
			List<Field> fs = table(s.a);
			List<T> out = new ArrayList<T>();
			Cursor c = d.rawQuery("SELECT * FROM \"" + name(s.a) + "\"", null);
			try {
				while (c.moveToNext()) {
					T o = s.a.getDeclaredConstructor().newInstance();
					for (Field f : fs) set(o, f, c, c.getColumnIndexOrThrow(col(f)));
					out.add(o);
				}
			} finally { c.close(); }
			return out;
		} catch (Exception x) { throw new b(x); }
	}

	/** Deletes the object of this class whose key is id. */
	public void a(Class<?> type, Object id) throws b {
		try {
			for (Field f : table(type))
				if (f.isAnnotationPresent(e.class)) d.execSQL("DELETE FROM \"" + name(type) + "\" WHERE \"" + col(f) + "\"=?", new Object[] { id });
		} catch (Exception x) { throw new b(x); }
	}

	/** The stored fields of the class; makes its table if missing. */
	private List<Field> table(Class<?> type) {
		List<Field> fs = new ArrayList<Field>();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name(type)).append("\" (");
		for (Field f : type.getDeclaredFields()) {
			if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || f.isAnnotationPresent(i.class)) continue;
			f.setAccessible(true);
			Class<?> t = f.getType();
			sql.append(fs.isEmpty() ? "\"" : ",\"").append(col(f)).append(t == float.class || t == double.class || t == Float.class || t == Double.class ? "\" REAL"
					: t.isPrimitive() || t == Boolean.class || Number.class.isAssignableFrom(t) ? "\" INTEGER" : "\" TEXT");
			if (f.isAnnotationPresent(e.class)) sql.append(" PRIMARY KEY");
			fs.add(f);
		}
		d.execSQL(sql.append(')').toString());
		return fs;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void set(Object o, Field f, Cursor c, int k) throws IllegalAccessException {
		Class<?> t = f.getType();
		Object v;
		if (c.isNull(k)) {
			if (t.isPrimitive()) return;
			v = null;
		} else if (t == boolean.class || t == Boolean.class) v = c.getInt(k) != 0;
		else if (t == int.class || t == Integer.class) v = c.getInt(k);
		else if (t == long.class || t == Long.class) v = c.getLong(k);
		else if (t == float.class || t == Float.class) v = c.getFloat(k);
		else if (t == double.class || t == Double.class) v = c.getDouble(k);
		else if (t.isEnum()) v = Enum.valueOf((Class) t, c.getString(k));
		else v = c.getString(k);
		f.set(o, v);
	}

	private static String name(Class<?> type) {
		h t = type.getAnnotation(h.class);
		return t != null ? t.a() : type.getSimpleName();
	}

	private static String col(Field f) {
		com.b.a.c.a.b c = f.getAnnotation(com.b.a.c.a.b.class);
		return c != null ? c.a() : f.getName();
	}
}
