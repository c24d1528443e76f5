/*
 * Parameter names for phone, password and verification fields, the code and pwd type values, and
 * Tencent IM profile field tags.
 */
package com.synero.strongim.config;

public class TencentProfileConfig {

	public static final String PHONE = "phone";
	public static final String PASSWORD = "password";
	public static final String verificationType = "verificationType";
	public static final String verificationCode = "verificationCode";
	public static final String TYPE_CODE = "code";
	public static final String TYPE_PWD = "pwd";

	/**
	 * These are Tencent IM's standard profile field tags; each value is identical to its constant
	 * name.
	 */
	public static final String Tag_Profile_IM_Image = "Tag_Profile_IM_Image";
	public static final String Tag_Profile_IM_Nick = "Tag_Profile_IM_Nick";
	public static final String Tag_Profile_IM_Gender = "Tag_Profile_IM_Gender";
	public static final String Tag_Profile_IM_BirthDay = "Tag_Profile_IM_BirthDay";
	public static final String Tag_Profile_IM_Location = "Tag_Profile_IM_Location";
	public static final String Tag_Profile_IM_SelfSignature = "Tag_Profile_IM_SelfSignature";
}
