/*
 * Plain serializable record of a user's profile, with every field defaulting to "".
 * UserInfoManager keeps one instance for the signed-in user and reads its usertype field to
 * classify that user.
 */
package com.selnolin.app.utils;

import java.io.Serializable;

public class UserDetailsInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	public String userid = "";
	public String usercode = "";
	public String realname = "";
	public String sex = "";
	public String idnumber = "";
	/**
	 * UserInfoManager calls equals on this value to compare it with "2" and "1", so setting it to
	 * null would throw there.
	 */
	public String usertype = "";
	public String province = "";
	public String city = "";
	public String referee = "";
	public String companyname = "";
	public String position = "";
	public String telphone = "";
	public String microsignal = "";
	/**
	 * 手机号码
	 */
	public String mobile = "";
	public String account = "";
	public String bank = "";
	public String accountname = "";
	public String imgfront = "";
	public String imgback = "";
	public String imgport = "";
	public String imgwork = "";
	   
    public String feepoints = "";
    public String agenciesproperty = "";
    public String state = "";
    public String createdate = "";
    
}
