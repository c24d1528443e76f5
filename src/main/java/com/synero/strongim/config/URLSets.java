package com.synero.strongim.config;

public class URLSets {

	public static final String ROOT_URL = "http://api.vendorcloud.example:8083/";  //正式

	public static final String LOGIN_URL = ROOT_URL + "yxtserver/im_user/login.do";  //正式

	public static final String Chang_UserState_URL = ROOT_URL + "yxtserver/im_user/changeState.do?phone=@phone@";  //正式

	public static final String Register_Profile_URL = ROOT_URL + "yxtserver/im_user/register.do";  //正式
	
	public static final String RESET_PASSWORD_URL = ROOT_URL + "yxtserver/im_user/resetPwd.do.do";  //正式

	public static final String CHANGE_PASSWORD_URL = ROOT_URL + "yxtserver/im_user/changePwd.do";  //正式

	public static final String TFLJ_URL = "http://www.vendorcloud.example:8001/release/index-nbhy.html#route";

	public static final String RTX_URL="http://203.0.113.36:18032/api/v1/im/parse";

	public static final String SSYC_URL="http://img.vendorcloud.example:8075/#/";  //正式



	public static final String RTX_XXURL="http://t.cn/RIcPlIH [点击安装APP查收RTX消息]";
}
