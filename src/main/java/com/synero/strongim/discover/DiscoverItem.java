/*
 * Plain data for one discover-menu entry; the menu adapter reads its fields directly.
 */
package com.synero.strongim.discover;

/**
 * 发现页菜单项
 */
public class DiscoverItem {
    /** 未读数，大于0时显示角标 */
    public int unreadcount;
    /** 菜单编码：web_ 开头为网页，native_ 开头为本地页面 */
    public String appCode;
    public String appName;
    public String appUrl;
    public int appIconRes;
}
