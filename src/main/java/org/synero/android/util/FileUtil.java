/*
 * One static helper that takes a file name from a URL by plain string slicing, without URL
 * parsing.
 */
package org.synero.android.util;

public class FileUtil
{
    /**
     * 从下载地址中取文件名，如 http://host/app/a.apk?v=2 得到 a.apk；取不到时返回空串
     */
    public static String getFileNameByUrl(String url)
    {
        if (url == null)
            return "";
        String path = url;
        int end = path.indexOf('?');
        if (end >= 0)
            path = path.substring(0, end);
        end = path.indexOf('#');
        if (end >= 0)
            path = path.substring(0, end);
        // With no slash, lastIndexOf gives -1, so the whole string comes back. With a trailing
        // slash, the result is empty.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
