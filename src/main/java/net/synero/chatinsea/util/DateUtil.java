/*
 * Converts between Date and String using a pattern supplied by the caller.
 */
package net.synero.chatinsea.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    private DateUtil() {
        // 工具类, 不允许实例化
    }

    public static String dateToString(Date date, String pattern) {
        // Builds a new formatter on each call, because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 按格式解析日期，解析失败时返回 defaultDate
     */
    public static Date stringToDate(String dateStr, String pattern, Date defaultDate) {
        if (dateStr == null) {
            return defaultDate;
        }
        try {
            // An invalid pattern throws IllegalArgumentException, which is not caught here.
            return new SimpleDateFormat(pattern).parse(dateStr);
        } catch (ParseException e) {
            return defaultDate;
        }
    }
}
