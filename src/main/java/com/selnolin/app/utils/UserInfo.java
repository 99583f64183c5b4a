/*
 * Carries login credentials and renders them as request parameters under the keys mobile and pwd,
 * the same keys that RegisterData uses for its phone and password fields.
 */
package com.selnolin.app.utils;

import java.io.Serializable;

public class UserInfo implements Serializable{

	/**
	 * 登录信息类
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 手机号码
	 */
	public String phoneString = "";
	/**
	 * 密码
	 */
	public String passwordString = "";
	
	public String getUploadString(){
		StringBuffer sb = new StringBuffer();
        CommUtils.addParam(sb, "mobile", phoneString);
		CommUtils.addParam(sb, "pwd", passwordString);
		return sb.toString();
	}
	
}
