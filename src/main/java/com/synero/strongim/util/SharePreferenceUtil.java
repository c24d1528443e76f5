/*
 * Wraps one SharedPreferences file with typed getters and setters, and caches one shared instance
 * for the app-wide file named by PREFERENCE_NAME. Callers can build their own instance for any
 * file name, or use getInstance, which rebuilds the cached one whenever the application Context it
 * was made from no longer matches.
 */
package com.synero.strongim.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.synero.strongim.application.BaseApplication;

/**
 * SharedPreferences存取，getInstance()取应用的公共配置文件
 */
public class SharePreferenceUtil {
    private static final String PREFERENCE_NAME = "strongim_config";
    private static SharePreferenceUtil sInstance;

    private final Context mContext;
    private final SharedPreferences mPreferences;

    /**
     * Keeps the application Context rather than the given one, so holding this object does not
     * keep an Activity alive and getInstance can compare contexts by reference.
     */
    public SharePreferenceUtil(Context context, String prefName) {
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * BaseApplication.getContext() must return a non-null context, or the overload below fails on
     * getApplicationContext().
     */
    public static SharePreferenceUtil getInstance() {
        return getInstance(BaseApplication.getContext());
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context check uses
     * reference identity, not equals.
     */
    public static synchronized SharePreferenceUtil getInstance(Context context) {
        // 应用重新创建后Context不同，重新取配置文件
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new SharePreferenceUtil(context, PREFERENCE_NAME);
        }
        return sInstance;
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    /**
     * Every setter saves with apply(), which updates the in-memory values at once and writes to
     * disk in the background. A read right after a write sees the new value, but the write can be
     * lost if the process dies first.
     */
    public void setValue(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void setValue(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void setValue(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public void setValue(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void removeKey(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
