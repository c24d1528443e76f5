/*
 * Resolves chat cache files inside a timchat folder under the app's cache directory, which comes
 * from BaseApplication's context. Looking up a path never creates anything, so
 * checkAndCreateCacheDir must run before a file is written there.
 */
package com.tencent.qcloud.timchat.utils;

import com.synero.strongim.application.BaseApplication;

import java.io.File;

/**
 * 聊天文件（图片等）的本地缓存
 */
public class FileUtil {

    private static final String CACHE_DIR = "timchat";

    private FileUtil() {
    }

    private static File cacheDir() {
        return new File(BaseApplication.getContext().getCacheDir(), CACHE_DIR);
    }

    /**
     * 缓存文件的完整路径
     */
    public static String getCacheFilePath(String fileName) {
        // Only the path is built here; the file and its folder may not exist yet.
        return new File(cacheDir(), fileName).getAbsolutePath();
    }

    public static boolean isCacheFileExist(String fileName) {
        return new File(getCacheFilePath(fileName)).exists();
    }

    public static void checkAndCreateCacheDir() {
        File dir = cacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
