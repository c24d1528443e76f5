// Stand-in for LitePal 1.x: how an entity class maps to its table (lower-case class and field names,
// an "id" key), and the copying of field values to rows and back.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import org.litepal.annotation.Column;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class Tables {
    private Tables() {
    }

    public static String tableName(Class<?> c) {
        return c.getSimpleName().toLowerCase(Locale.US);
    }

    static String columnName(Field f) {
        return f.getName().toLowerCase(Locale.US);
    }

    /** The stored fields: non-static, non-transient fields of supported types, the "id" field aside. */
    static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<>();
        for (Class<?> k = c; k != null && k != DataSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || sqlType(f.getType()) == null
                        || "id".equalsIgnoreCase(f.getName())) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    /** The entity's own "id" field, if it declares one. */
    static Field idField(Class<?> c) {
        for (Class<?> k = c; k != null && k != DataSupport.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                // Only a field named id is taken as the key here, while LitePal also accepts _id.
                if ("id".equalsIgnoreCase(f.getName()) && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                || t == Boolean.class || t == Date.class) {
            return "integer";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "real";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "text";
        }
        return null;
    }

    public static String createSql(Class<?> c) {
        StringBuilder sql = new StringBuilder("create table if not exists ").append(tableName(c))
                .append(" (id integer primary key autoincrement");
        for (Field f : fields(c)) {
            sql.append(", ").append(columnName(f)).append(' ').append(sqlType(f.getType()));
            Column column = f.getAnnotation(Column.class);
            if (column != null && !column.defaultValue().isEmpty()) {
                sql.append(" default '").append(column.defaultValue().replace("'", "''")).append('\'');
            }
        }
        return sql.append(')').toString();
    }

    static ContentValues toValues(Object o) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(o.getClass())) {
                Object v = f.get(o);
                String col = columnName(f);
                if (v == null) {
                    if (f.getAnnotation(Column.class) == null) {
                        values.putNull(col);
                    }
                } else if (v instanceof Date) {
                    values.put(col, ((Date) v).getTime());
                } else if (v instanceof Boolean) {
                    values.put(col, (Boolean) v ? 1 : 0);
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(col, ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(col, ((Number) v).longValue());
                } else {
                    values.put(col, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    static <T> T fromCursor(Class<T> c, Cursor cursor) {
        try {
            T o = c.getDeclaredConstructor().newInstance();
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
            ((DataSupport) o).baseObjId = id;
            Field idField = idField(c);
            if (idField != null) {
                setNumber(idField, o, id);
            }
            for (Field f : fields(c)) {
                int i = cursor.getColumnIndex(columnName(f));
                if (i < 0 || cursor.isNull(i)) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == String.class) {
                    f.set(o, cursor.getString(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(o, cursor.getInt(i) != 0);
                } else if (t == Date.class) {
                    f.set(o, new Date(cursor.getLong(i)));
                } else if (t == float.class || t == Float.class) {
                    f.set(o, cursor.getFloat(i));
                } else if (t == double.class || t == Double.class) {
                    f.set(o, cursor.getDouble(i));
                } else if (t == char.class || t == Character.class) {
                    String s = cursor.getString(i);
                    if (!s.isEmpty()) {
                        f.set(o, s.charAt(0));
                    }
                } else {
                    setNumber(f, o, cursor.getLong(i));
                }
            }
            return o;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void setNumber(Field f, Object o, long v) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) {
            f.set(o, (int) v);
        } else if (t == long.class || t == Long.class) {
            f.set(o, v);
        } else if (t == short.class || t == Short.class) {
            f.set(o, (short) v);
        } else if (t == byte.class || t == Byte.class) {
            f.set(o, (byte) v);
        }
    }
}
