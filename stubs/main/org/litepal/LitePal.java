/*
 * Each model's table is created on first use from the class's current fields with CREATE TABLE IF
 * NOT EXISTS and is never altered, so a field added later gets no column; LitePal itself builds
 * and upgrades tables from the mapping and version in litepal.xml.
 */
package org.litepal;

import android.annotation.SuppressLint;
import android.app.ActivityThread;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for LitePal (org.litepal.guolindev:core, not served): stores each LitePalSupport
 * subclass in its own SQLite table (named after the class, one column per plain field, "id" the
 * row key) in the app's database "litepal.db". Values always go in as parameters.
 */
public class LitePal {

    private static SQLiteDatabase database;
    private static final Set<String> createdTables = new HashSet<>();

    /** A query being built: LitePal.order(...).find(...). */
    public static class FluentQuery {
        private final String orderBy;

        FluentQuery(String orderBy) {
            this.orderBy = orderBy;
        }

        public <T> List<T> find(Class<T> modelClass) {
            String table = tableOf(modelClass);
            List<T> result = new ArrayList<>();
            try (Cursor cursor = db(modelClass).query(table, null, null, null, null, null, orderBy)) {
                List<Field> fields = fieldsOf(modelClass);
                while (cursor.moveToNext()) {
                    T item = modelClass.getDeclaredConstructor().newInstance();
                    for (Field field : fields) {
                        int index = cursor.getColumnIndex(field.getName());
                        if (index >= 0 && !cursor.isNull(index)) {
                            field.set(item, readValue(cursor, index, field.getType()));
                        }
                    }
                    result.add(item);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot build " + modelClass.getName(), e);
            }
            return result;
        }
    }

    public static FluentQuery order(String column) {
        return new FluentQuery(column);
    }

    public static void saveAll(Collection<? extends LitePalSupport> collection) {
        // Saves each item by itself, with no enclosing transaction as LitePal's saveAll has, so a
        // failure partway leaves the earlier rows written.
        for (LitePalSupport item : collection) {
            item.save();
        }
    }

    // Shared by LitePalSupport.

    @SuppressLint("PrivateApi")
    public static synchronized SQLiteDatabase db(Class<?> modelClass) {
        if (database == null) {
            // The database comes from the running application under a fixed name, rather than from
            // LitePal.initialize(context) and the name in litepal.xml.
            Context context = ActivityThread.currentApplication();
            database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        String table = tableOf(modelClass);
        if (createdTables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : fieldsOf(modelClass)) {
                if (!field.getName().equals("id")) {
                    sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
                }
            }
            database.execSQL(sql.append(')').toString());
        }
        return database;
    }

    public static String tableOf(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    /** The plain fields stored for a model: its own and its superclasses' up to LitePalSupport. */
    public static List<Field> fieldsOf(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Only String and the numeric and boolean types get a column; fields LitePal also
                // stores, such as Date and byte[], are skipped here.
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    public static ContentValues valuesOf(Object item) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fieldsOf(item.getClass())) {
                if (field.getName().equals("id")) {
                    continue;
                }
                Object v = field.get(item);
                if (v == null) values.putNull(field.getName());
                else if (v instanceof Boolean) values.put(field.getName(), (Boolean) v ? 1 : 0);
                else if (v instanceof Double || v instanceof Float) values.put(field.getName(), ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(field.getName(), ((Number) v).longValue());
                else values.put(field.getName(), v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || type == short.class || type == Short.class) return "INTEGER";
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
        return null;
    }

    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) return cursor.getString(index);
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == short.class || type == Short.class) return cursor.getShort(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        return cursor.getDouble(index);
    }
}
