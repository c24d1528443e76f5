/*
 * App-wide constants: a debug flag, identifier prefixes, preference keys, validation regexes and
 * numeric ids.
 */
package com.synero.strongim.config;

public class APPConfig {
	/** 是否显示调试日志信息 */
	public static final boolean IS_DEBUG = true;
	public static final String CP_NUMBER = "cp2017034";
	public static final String ID_PREFIX = "86-";
	public static final String JG_NUMBER = "jg2017112";

    public static final String HAS_SET_PROFILE = "HAS_SET_PROFILE";
    public static final String WIFI_NAME_HaiShangWifi = "HaiShangWifi";

	// 此处研发者需改为要求长度
	public static final String PWD_REGEX = "^[a-zA-Z0-9]{8,16}$";
	/**
	 * Eleven digits: 1, then one of 3, 4, 5, 7, 8, 9, then nine more; 13912345678 matches,
	 * 12912345678 does not.
	 */
	public static final String PHONE_REGEX = "^[1][345789]\\d{9}$";

    public static final int NOTICE_ID=100;

	public static final int APP_GROUP_GIRD_NUMBER=39;
}
