package com.chinamobile.callview.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.chinamobile.callview.data.db.annotation.PrimaryKey;
import com.chinamobile.callview.data.db.error.DatabaseException;
import com.chinamobile.callview.data.db.query.QueryBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores plain objects in SQLite, one table a class (named after the class), one column a field
 * (text, integer or real); the field marked as key is the table's primary key, so a save of the
 * same key replaces the row. A table is made on the first save; a query on a class never saved
 * finds nothing.
 */
public class CallInfoStore extends SQLiteOpenHelper {

    private static CallInfoStore instance;
    private final Set<String> tables = new HashSet<String>();

    protected CallInfoStore(Context context, String name) {
        super(context.getApplicationContext(), name, null, 1);
    }

    public static synchronized CallInfoStore getInstance(Context context) {
        if (instance == null) {
            instance = new CallInfoStore(context, "callinfo.db");
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Whether this field is the row key. */
    protected boolean isKey(Field field) {
        return field.isAnnotationPresent(PrimaryKey.class);
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == String.class || t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static String sqlType(Class<?> t) {
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        return t == String.class ? "TEXT" : "INTEGER";
    }

    private synchronized boolean tableExists(SQLiteDatabase db, String table) {
        if (tables.contains(table)) {
            return true;
        }
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
        try {
            if (c.moveToFirst()) {
                tables.add(table);
                return true;
            }
            return false;
        } finally {
            c.close();
        }
    }

    private void createTable(SQLiteDatabase db, Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(type.getSimpleName()).append("\" (");
        boolean first = true;
        for (Field f : columns(type)) {
            sql.append(first ? "" : ", ").append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
            if (isKey(f)) {
                sql.append(" PRIMARY KEY");
            }
            first = false;
        }
        db.execSQL(sql.append(')').toString());
        tables.add(type.getSimpleName());
    }

    /** Inserts the object, replacing the row with the same key. */
    public synchronized void save(Object entity) throws DatabaseException {
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (!tableExists(db, entity.getClass().getSimpleName())) {
                createTable(db, entity.getClass());
            }
            ContentValues values = new ContentValues();
            for (Field f : columns(entity.getClass())) {
                Object v = f.get(entity);
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), ((Boolean) v) ? 1 : 0);
                } else if (v instanceof Double || v instanceof Float) {
                    values.put(f.getName(), ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(f.getName(), ((Number) v).longValue());
                } else {
                    values.put(f.getName(), v.toString());
                }
            }
            db.insertWithOnConflict(entity.getClass().getSimpleName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            throw new DatabaseException(e);
        }
    }

    /** The first row the query finds, as an object of its class; null when there is none. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T findFirst(QueryBuilder query) throws DatabaseException {
        Class<?> type = query.getType();
        try {
            SQLiteDatabase db = getReadableDatabase();
            if (!tableExists(db, type.getSimpleName())) {
                return null;
            }
            Cursor c = db.query('"' + type.getSimpleName() + '"', null, query.getWhere(), query.getArgs(),
                    null, null, query.getOrderBy(), "1");
            try {
                if (!c.moveToFirst()) {
                    return null;
                }
                Object entity = type.getDeclaredConstructor().newInstance();
                for (Field f : columns(type)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == String.class) {
                        f.set(entity, c.getString(i));
                    } else if (t == int.class || t == Integer.class) {
                        f.set(entity, c.getInt(i));
                    } else if (t == long.class || t == Long.class) {
                        f.set(entity, c.getLong(i));
                    } else if (t == boolean.class || t == Boolean.class) {
                        f.set(entity, c.getInt(i) != 0);
                    } else if (t == double.class || t == Double.class) {
                        f.set(entity, c.getDouble(i));
                    } else if (t == float.class || t == Float.class) {
                        f.set(entity, c.getFloat(i));
                    } else if (t == short.class || t == Short.class) {
                        f.set(entity, c.getShort(i));
                    }
                }
                return (T) entity;
            } finally {
                c.close();
            }
        } catch (Exception e) {
            throw new DatabaseException(e);
        }
    }
}
