/*
 * Stores and reads simple values in one private SharedPreferences file, choosing the typed method
 * from the runtime type of the value or of the default.
 */
package net.synero.chatinsea.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    /** 保存在手机里面的文件名 */
    public static final String FILE_NAME = "chatinsea_data";

    private SPUtils() {
        // 工具类, 不允许实例化
    }

    /**
     * 保存数据，按 value 的类型选择存储方法
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, Double and String included, is saved as its toString text. A null
            // value clears the key, since putString with null removes it.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk asynchronously, but readers in this process see the new value at
        // once.
        editor.apply();
    }

    /**
     * 读取数据，按默认值的类型选择读取方法
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The default's type must match how the key was stored: a key saved from 1.5 (a Double, so
        // stored as a string) throws ClassCastException when read with default 0f, while default
        // "0" returns "1.5".
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }
}
