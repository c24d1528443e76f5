/*
 * Server endpoint addresses built by concatenating paths onto ROOT_URL at compile time, and url(),
 * which swaps that root for one set in application meta-data at runtime. The constants themselves
 * never change, so the override applies only to addresses passed through url().
 */
package com.synero.strongim.config;

import android.text.TextUtils;

import com.synero.strongim.application.BaseApplication;

import net.synero.chatinsea.util.AndroidUtil;

public class URLSets {

	/** 默认根地址；application meta-data "im_root_url" 非空时由它代替（见 url()） */
	public static final String ROOT_URL = "http://api.vendorcloud.example:8083/";  //正式

	public static final String LOGIN_URL = ROOT_URL + "yxtserver/im_user/login.do";  //正式

	public static final String Chang_UserState_URL = ROOT_URL + "yxtserver/im_user/changeState.do?phone=@phone@";  //正式

	public static final String Register_Profile_URL = ROOT_URL + "yxtserver/im_user/register.do";  //正式
	
	public static final String RESET_PASSWORD_URL = ROOT_URL + "yxtserver/im_user/resetPwd.do";  //正式

	public static final String CHANGE_PASSWORD_URL = ROOT_URL + "yxtserver/im_user/changePwd.do";  //正式

	public static final String TFLJ_URL = "http://www.vendorcloud.example:8001/release/index-nbhy.html#route";

	public static final String RTX_URL="http://203.0.113.36:18032/api/v1/im/parse";

	public static final String SSYC_URL="http://img.vendorcloud.example:8075/#/";  //正式



	public static final String RTX_XXURL="http://t.cn/RIcPlIH [点击安装APP查收RTX消息]";

	/** 取地址：以 ROOT_URL 开头时换成 meta-data "im_root_url" 的根地址（未设置时不变） */
	public static String url(String url) {
		String root = AndroidUtil.getMetaValue(BaseApplication.getContext(), "im_root_url");
		// With meta value R, LOGIN_URL becomes R + yxtserver/im_user/login.do, so R needs its
		// trailing slash; other addresses return unchanged, and a null url throws only when R is
		// set.
		return TextUtils.isEmpty(root) || !url.startsWith(ROOT_URL) ? url : root + url.substring(ROOT_URL.length());
	}
}
