/*
 * Collects a registration form and renders its text fields as a request parameter string for
 * RegisterProtocol. The image fields are kept here but are not part of that string.
 */
package com.selnolin.app.utils;

import java.io.Serializable;

public class RegisterData implements Serializable {

	/**
	 * 注册
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 手机号码
	 */
	public String mobile = "";
    /**
     * 密码
     */
    public String pwd = "";
    
    public String codes = "";
    public String realname = "";
    public String sex = "";
    public String idnumber = "";
    public String usertype = "";
    public String province = "";
    public String city = "";
    public String referee = "";
    public String companyname = "";
    public String position = "";
    public String telphone = "";
    public String microsignal = "";
    public String account = "";
    public String bank = "";
    public String accountname = "";
    /**
     * None of the four img fields is read by getUploadString. RegisterProtocol attaches image
     * files under the keys imgfront and imgback from files on external storage, not from these
     * strings.
     */
    public String imgfront = "";
    public String imgback = "";
    public String imgport = "";
    public String imgwork = "";
    /**
     * Appends all seventeen text fields in a fixed order, empty values included, so an unfilled
     * field such as referee is still sent. Unlike the other data classes here, it does not log the
     * result, which contains pwd.
     */
    public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.addParam(sb, "mobile", mobile);
		CommUtils.addParam(sb, "pwd", pwd);
		CommUtils.addParam(sb, "codes", codes);
		CommUtils.addParam(sb, "realname", realname);
		CommUtils.addParam(sb, "sex", sex);
		CommUtils.addParam(sb, "idnumber", idnumber);
		CommUtils.addParam(sb, "usertype", usertype);
		CommUtils.addParam(sb, "province", province);
		CommUtils.addParam(sb, "city", city);
		CommUtils.addParam(sb, "referee", referee);
		CommUtils.addParam(sb, "companyname", companyname);
		CommUtils.addParam(sb, "position", position);
		CommUtils.addParam(sb, "telphone", telphone);
		CommUtils.addParam(sb, "microsignal", microsignal);
		CommUtils.addParam(sb, "account", account);
		CommUtils.addParam(sb, "bank", bank);
		CommUtils.addParam(sb, "accountname", accountname);

		return sb.toString();
	}

}
