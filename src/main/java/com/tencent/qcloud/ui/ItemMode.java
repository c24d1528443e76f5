/*
 * Plain holder pairing an icon resource id with a display name.
 */
package com.tencent.qcloud.ui;

public class ItemMode{
    public int iconRes;
    public String name;
}
