package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;

/**
 * Stand-in for LitePal's LitePalSupport (org.litepal.guolindev:core, not served): a model saved
 * to, updated in and deleted from its SQLite table (see LitePal). A saved model's "id" field
 * holds its row id.
 */
public class LitePalSupport {

    private long baseObjId;

    /** Inserts the model, or updates its row once it has one; true when written. */
    public boolean save() {
        long id = getBaseObjId();
        ContentValues values = LitePal.valuesOf(this);
        String table = LitePal.tableOf(getClass());
        if (id > 0 && LitePal.db(getClass()).update(table, values, "id = ?", new String[]{String.valueOf(id)}) > 0) {
            return true;
        }
        long rowId = LitePal.db(getClass()).insert(table, null, values);
        if (rowId < 0) {
            return false;
        }
        setBaseObjId(rowId);
        return true;
    }

    /** Writes this model's values into the row with the given id; returns the rows changed. */
    public int update(long id) {
        return LitePal.db(getClass()).update(LitePal.tableOf(getClass()), LitePal.valuesOf(this),
                "id = ?", new String[]{String.valueOf(id)});
    }

    /** Removes this model's row; returns the rows deleted. */
    public int delete() {
        long id = getBaseObjId();
        if (id <= 0) {
            return 0;
        }
        int rows = LitePal.db(getClass()).delete(LitePal.tableOf(getClass()), "id = ?", new String[]{String.valueOf(id)});
        setBaseObjId(0);
        return rows;
    }

    private long getBaseObjId() {
        Field idField = idField();
        try {
            if (idField != null) {
                return ((Number) idField.get(this)).longValue();
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return baseObjId;
    }

    private void setBaseObjId(long id) {
        baseObjId = id;
        Field idField = idField();
        try {
            if (idField == null) {
                return;
            }
            if (idField.getType() == int.class || idField.getType() == Integer.class) {
                idField.set(this, (int) id);
            } else {
                idField.set(this, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private Field idField() {
        for (Field field : LitePal.fieldsOf(getClass())) {
            if (field.getName().equals("id") && Number.class.isAssignableFrom(box(field.getType()))) {
                return field;
            }
        }
        return null;
    }

    private static Class<?> box(Class<?> type) {
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        return type;
    }
}
