/*
 * Cache key names, bottom-bar edit-level codes, theme keys and contacts-cache path pieces, plus a
 * helper that makes sure the app's external cache directory exists.
 */
package com.synero.strongim.config;

import android.content.Context;

import java.io.File;

public class CacheConfig {
	/*通讯模块部分缓存*/
	public static final String KEY_GROUPNUMBER = "mechainsmid";
	public static final String KEY_GROUPNAME = "jgname";
	public static final String KEY_GROUPID = "groupid";
	public static final String KEY_WEIZHI = "tweizhi";
	public static final String KEY_RTX = "rtx";
	public static final String KEY_GXTIME = "gxtime";
	public static final String KEY_TSIZE = "tsize";
	public static final String KEY_CPNUMBER = "cpnumber";
	public static final String KEY_RENSHU = "renshu";
	public static final String KEY_PHONE = "phone";

	// 底部按钮是否可修改;0可修改，1部分级别可修改，2都不可修改
	public static final int KEY_UNCHECKED=0;
	public static final int KEY_CHECKED=1;
	/**
	 * Shares the value 1 with KEY_CHECKED, so at runtime the two cannot be told apart and they
	 * cannot both be case labels in one switch.
	 */
	public static final int KEY_TRIBEFORSUCCESS=1;
	public static final int KEY_UNMODIFIABLE=2;





    public static final String KEY_COMMON_TOPBAR_BGIMAGE = "common_topBar_bgImage";
    public static final String KEY_COMMON_TOPBAR_BGCOLOR = "common_topBar_bgColor";
    public static final String KEY_COMMON_BOTTOMBAR_BGIMAGE = "common_bottomBar_bgImage";
    public static final String KEY_COMMON_BOTTOMBAR_BGCOLOR = "common_bottomBar_bgColor";



    public static final String KEY_ORGINFO = "orgInfo";
    //通讯录缓存
    public static final String CONTACTS_CACHE_DIR="/contancts_cache";
    /**
     * Both path pieces start with a slash, so appending them to a directory path gives
     * dir/contancts_cache/contacts_cache.dat without adding separators.
     */
    public static final String CONTACTS_CACHE_FILENAME="/contacts_cache.dat";

    /**
     * Creates the directory only when it is missing; mkdirs also creates any absent parent
     * directories, and an existing directory is left untouched.
     */
    public static void makeCacheDir(Context context){
        File file=context.getExternalCacheDir();
        // 外部存储不可用时为 null
        if(file != null && !file.exists()){
            file.mkdirs();
        }
    }
}
