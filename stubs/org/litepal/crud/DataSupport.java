// Stand-in for LitePal 1.x: the base of stored entities, with the queries this app makes, over the
// platform SQLiteDatabase opened by LitePal.initialize.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class DataSupport {
    /** the row id, 0 until saved */
    long baseObjId;

    private boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts the object, or updates its row once saved. */
    public synchronized boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        ContentValues values = Tables.toValues(this);
        String table = Tables.tableName(getClass());
        if (isSaved()) {
            // Exceptions from update escape here, while LitePal's save catches any exception and
            // answers false.
            return db.update(table, values, "id = ?", new String[]{"" + baseObjId}) > 0;
        }
        long id = db.insert(table, null, values);
        if (id == -1) {
            return false;
        }
        assignId(id);
        return true;
    }

    /** Updates the rows matching the conditions with this object's values, or saves it when none match. */
    public synchronized boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        List<? extends DataSupport> rows = where(conditions).find(getClass());
        if (rows.isEmpty()) {
            return save();
        }
        SQLiteDatabase db = LitePal.getDatabase();
        ContentValues values = Tables.toValues(this);
        for (DataSupport row : rows) {
            db.update(Tables.tableName(getClass()), values, "id = ?", new String[]{"" + row.baseObjId});
        }
        assignId(rows.get(0).baseObjId);
        return true;
    }

    /** Deletes this object's row; answers the number of rows deleted. */
    public synchronized int delete() {
        if (!isSaved()) {
            return 0;
        }
        // Only this row is deleted, whereas LitePal also clears the object's associations and
        // counts those rows.
        int n = LitePal.getDatabase().delete(Tables.tableName(getClass()), "id = ?", new String[]{"" + baseObjId});
        assignId(0);
        return n;
    }

    private void assignId(long id) {
        baseObjId = id;
        Field idField = Tables.idField(getClass());
        if (idField != null) {
            try {
                Tables.setNumber(idField, this, id);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        SQLiteDatabase db = LitePal.getDatabase();
        db.beginTransaction();
        try {
            for (T t : collection) {
                t.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        // Takes no ids, unlike LitePal's findAll(Class, long...).
        return new ClusterQuery().find(modelClass);
    }

    /** sql[0] is the statement, the rest its arguments. */
    public static Cursor findBySQL(String... sql) {
        return LitePal.getDatabase().rawQuery(sql[0], args(sql));
    }

    /** conditions[0] is the WHERE clause, the rest its arguments. */
    public static ClusterQuery where(String... conditions) {
        ClusterQuery query = new ClusterQuery();
        query.mConditions = conditions;
        return query;
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePal.getDatabase().delete(Tables.tableName(modelClass), clause(conditions), args(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return LitePal.getDatabase().update(Tables.tableName(modelClass), values, clause(conditions), args(conditions));
    }

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    static <T> List<T> read(Class<T> modelClass, Cursor cursor) {
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(Tables.fromCursor(modelClass, cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
