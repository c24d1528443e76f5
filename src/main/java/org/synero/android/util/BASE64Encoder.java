/*
 * Instance wrapper over Android's Base64 that encodes bytes as one unbroken line.
 */
package org.synero.android.util;

import android.util.Base64;

/**
 * Base64 编码（不换行，可直接用于 Authorization 头）
 */
public class BASE64Encoder
{
    public BASE64Encoder()
    {
    }

    public String encode(byte[] data)
    {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
