/*
 * Saves and loads Java-serialized objects as files placed under the app cache directory.
 * getSerializPath builds the file path, saveObject writes one object there, and readObject reads
 * it back. Both I/O methods are static synchronized, so reads and writes made through this class
 * don't overlap. Failures are printed and reported as false or null rather than thrown.
 */
package com.yongchun.library.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeUtil {
    private static SerializeUtil mSingleInstance = null;
    /**
     * File(parent, child) resolves this against the cache directory, so the folder stays inside it
     * despite the leading slash.
     */
    private static String CACHE = "/serialize/";

    private SerializeUtil() {
    }

    /**
     * 获取实例
     */
    public static SerializeUtil getInstance() {
        if (mSingleInstance == null) {
            synchronized (SerializeUtil.class) {
                if (mSingleInstance == null) {
                    mSingleInstance = new SerializeUtil();
                }
            }
        }
        return mSingleInstance;
    }

    /**
     * 1.序列化
     * 保存对象
     *
     * @param ser      要保存的对象
     * @param filePath 保存的路径
     * @return 是否保存成功
     */
    public synchronized static boolean saveObject(Object ser, String filePath) {
        boolean isSucess = false;
        // Null is rejected before any file is opened, so an existing file at the path is left
        // untouched.
        if (ser == null) {
            return false;
        }
        ObjectOutputStream out = null;
        try {
            // FileOutputStream overwrites any existing file at filePath.
            out = new ObjectOutputStream(new FileOutputStream(filePath));
            out.writeObject(ser);
            out.close();
            // Set only after writeObject and close both succeed; an IOException, including
            // NotSerializableException, leaves it false.
            isSucess = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSucess;
    }

    /**
     * 2.反序列化
     * 读取对象
     *
     * @param filePath 序列化后的文件路径
     * @return 读取的对象，失败时为null
     */
    public synchronized static <T> T readObject(String filePath) {
        T t = null;
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(filePath));
            // The cast is unchecked, so a stored object of another type fails with
            // ClassCastException where the caller assigns it, not here.
            t = (T) in.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null covers a missing file, a read error and an unknown class alike; since saveObject
        // never writes null, it never means a stored null.
        return t;
    }

    /**
     * getSerializPath
     *
     * @param context context
     * @param name    name
     * @return 缓存文件的绝对路径
     */
    public static String getSerializPath(Context context, String name) {
        File cache = new File(context.getCacheDir(), CACHE);
        if (!cache.exists()) {
            cache.mkdirs();
        }
        // For example, name "chat" gives <cacheDir>/serialize/chat.txt.
        File file = new File(cache, name + ".txt");
        return file.getAbsolutePath();
    }
}
