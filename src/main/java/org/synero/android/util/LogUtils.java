/*
 * Thin static pass-through to Android's debug-level Log.
 */
package org.synero.android.util;

import android.util.Log;

public class LogUtils
{
    public static void d(String tag, String msg)
    {
        Log.d(tag, msg);
    }
}
